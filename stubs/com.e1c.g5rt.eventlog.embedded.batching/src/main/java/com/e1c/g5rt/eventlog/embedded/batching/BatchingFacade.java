// Stand-in for the embedded event log storage: opens each application's log with batched writes.
package com.e1c.g5rt.eventlog.embedded.batching;

import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.e1c.g5rt.utils.common.time.ITimeService;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BatchingFacade {
  private final Set<BatchingEventLogService> openServices = ConcurrentHashMap.newKeySet();
  private volatile boolean stopped;

  /**
   * Opens the log kept in the directory {@code dataFile}. {@code onFailure} runs once, when
   * writing to it fails.
   */
  public IEventLogService newEventLogService(BatchingRepositoryConfig config, File dataFile,
    ITimeService timeService, Runnable onFailure) {
    if (stopped) {
      throw new IllegalStateException("Batching is stopped");
    }
    BatchingEventLogService service = new BatchingEventLogService(config, dataFile.toPath(), onFailure, openServices);
    openServices.add(service);
    return service;
  }

  /**
   * Closes the logs still open; no log opens after this.
   */
  public void stop() {
    stopped = true;
    openServices.forEach(BatchingEventLogService::close);
  }
}
