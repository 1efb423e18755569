// Stand-in for the event log client API: one source of imported events.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.Iterator;
import java.util.Map;

public interface IParallelImportSource {
  String getKey();

  Iterator<Map<String, Object>> getEvents();

  void close();
}
