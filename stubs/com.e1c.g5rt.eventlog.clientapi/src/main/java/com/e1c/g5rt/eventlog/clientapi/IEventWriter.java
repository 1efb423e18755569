// Stand-in for the event log client API: receives the events of one exported part.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.Map;

public interface IEventWriter {
  void write(Map<String, Object> event);

  void close();
}
