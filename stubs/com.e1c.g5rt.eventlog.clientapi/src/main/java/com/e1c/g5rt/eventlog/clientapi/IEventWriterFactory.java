// Stand-in for the event log client API: gives a writer for each exported part.
package com.e1c.g5rt.eventlog.clientapi;

public interface IEventWriterFactory {
  IEventWriter create(String key);
}
