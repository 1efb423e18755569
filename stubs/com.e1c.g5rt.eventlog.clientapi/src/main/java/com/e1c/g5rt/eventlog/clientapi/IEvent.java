// Stand-in for the event log client API: one found event.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.Map;

public interface IEvent {
  Map<String, Object> getProperties();
}
