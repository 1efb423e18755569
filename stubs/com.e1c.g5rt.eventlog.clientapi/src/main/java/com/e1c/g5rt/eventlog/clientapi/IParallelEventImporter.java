// Stand-in for the event log client API: imports events from several sources.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.List;

public interface IParallelEventImporter {
  /**
   * Reads every source into the log and closes it.
   *
   * @return count of the stored events
   */
  int doImport(List<? extends IParallelImportSource> sources);
}
