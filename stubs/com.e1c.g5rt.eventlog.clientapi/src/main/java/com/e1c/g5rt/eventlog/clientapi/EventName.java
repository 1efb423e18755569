// Stand-in for the event log client API: an event's name.
package com.e1c.g5rt.eventlog.clientapi;

public record EventName(String name) {
}
