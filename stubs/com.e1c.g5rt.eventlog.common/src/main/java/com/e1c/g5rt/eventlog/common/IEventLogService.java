// Stand-in for the event log common module: one application's event log and its import and export.
package com.e1c.g5rt.eventlog.common;

import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.eventlog.clientapi.IParallelEventExporter;
import com.e1c.g5rt.eventlog.clientapi.IParallelEventImporter;

import java.io.Closeable;

public interface IEventLogService extends Closeable {
  IEventLog eventLog();

  /**
   * Writes the buffered events to storage.
   */
  void flush();

  IParallelEventImporter getParallelImporter();

  IParallelEventExporter getParallelExporter();

  /**
   * Flushes and closes the log.
   */
  @Override
  void close();
}
