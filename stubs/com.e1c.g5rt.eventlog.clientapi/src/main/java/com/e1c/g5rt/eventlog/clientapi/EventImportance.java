// Stand-in for the event log client API: how important an event is.
package com.e1c.g5rt.eventlog.clientapi;

public enum EventImportance {
  CRITICAL,
  MAJOR,
  GENERAL
}
