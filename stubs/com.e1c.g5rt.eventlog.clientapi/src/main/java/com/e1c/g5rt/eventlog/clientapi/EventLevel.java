// Stand-in for the event log client API: the event property type that the exporter writes by name.
package com.e1c.g5rt.eventlog.clientapi;

public enum EventLevel {
}
