// Stand-in for the embedded event log storage: the settings of one application's log.
package com.e1c.g5rt.eventlog.embedded.batching;

import com.e1c.g5rt.eventlog.clientapi.EventImportance;

import java.nio.file.Path;

/**
 * The stand-in uses batchSize alone: buffered events reach storage once that many are waiting, and
 * the log is exported in parts of that many events.
 */
public record BatchingRepositoryConfig(boolean enabled, Path tempDirectory, int batchSize,
  int maxBufferedEvents, EventImportance importance, String name, int maxPendingWrites) {
}
