// Stand-in for the event log client API: exports the whole log in parts.
package com.e1c.g5rt.eventlog.clientapi;

public interface IParallelEventExporter {
  /**
   * @return count of the exported events
   */
  int doExport(IEventWriterFactory factory);
}
