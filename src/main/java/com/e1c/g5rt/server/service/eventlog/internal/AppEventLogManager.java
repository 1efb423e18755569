/*
 * Keeps one embedded event log service per application, opening it on first request and closing,
 * flushing or deleting it on demand. Services are built through one shared batching facade, and
 * each writes to a data path and a temp directory under the base directory, named from the hex
 * form of the application id's bytes. Two concurrent maps hold them: services has every open
 * service, cachedServices serves lock-free lookups, and both change together under the instance
 * lock. A service that reports failure gets an error registered for its application and is closed,
 * so the next request opens a fresh one.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.g5rt.app.manager.lifecycle.spi.LifecycleComponent;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.e1c.g5rt.eventlog.embedded.batching.BatchingFacade;
import com.e1c.g5rt.eventlog.embedded.batching.BatchingRepositoryConfig;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.server.service.eventlog.EventLogServiceProvider;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.e1c.g5rt.utils.common.io.FileUtils;
import com.e1c.g5rt.utils.common.time.ITimeService;
import com.google.common.io.Closer;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AppEventLogManager implements EventLogServiceProvider, AutoCloseable {

  private static final Logger LOG = LoggerFactory.getLogger(AppEventLogManager.class);

  private static final String TEMP_DIR_NAME = "batching_temp";
  private static final int BATCH_SIZE = 500;

  private final File baseDir;
  private final ITimeService timeService;
  private final Closer closer = Closer.create();
  private final BatchingFacade batchingFacade;
  /**
   * Every open service by application, filled by createService; flush, close and delete check this
   * map, not the cache.
   */
  private final Map<G5ApplicationId, IEventLogService> services = new ConcurrentHashMap<>();
  /**
   * Lookup copy read without locking by getEventLogService; closeEventLog removes the entry here
   * first.
   */
  private final Map<G5ApplicationId, IEventLogService> cachedServices = new ConcurrentHashMap<>();
  private final AppManagerSystem appManagerSystem;

  AppEventLogManager(File baseDir, ITimeService timeService,
    AppManagerSystem appManagerSystem) {
    G5Preconditions.checkArgumentNotNull(baseDir);
    G5Preconditions.checkArgumentNotNull(timeService);
    G5Preconditions.checkArgumentNotNull(appManagerSystem);
    this.baseDir = baseDir;
    this.timeService = timeService;
    this.appManagerSystem = appManagerSystem;
    batchingFacade = new BatchingFacade();
  }

  @Override
  public IEventLogService getEventLogService(G5ApplicationId g5ApplicationId) {
    // Fast path without the lock; on a miss the lookup is repeated under the lock, so only one
    // thread creates the service and a service created in between is reused.
    IEventLogService rv = cachedServices.get(g5ApplicationId);
    if (rv != null) {
      return rv;
    }
    synchronized (this) {
      rv = cachedServices.get(g5ApplicationId);
      if (rv != null) {
        return rv;
      }
      // createService also fills services with this same instance, so both maps agree.
      return cachedServices.computeIfAbsent(g5ApplicationId, this::createService);
    }
  }

  public IEventLog getEventLog(G5ApplicationId g5ApplicationId) {
    return getEventLogService(g5ApplicationId).eventLog();
  }

  /**
   * These two limits and BATCH_SIZE are passed positionally into each service's
   * BatchingRepositoryConfig.
   */
  private static final int MAX_BUFFERED_EVENTS = 2000;
  private static final int MAX_PENDING_WRITES = 1000;

  private IEventLogService createService(G5ApplicationId g5ApplicationId) {
    return services.computeIfAbsent(
      g5ApplicationId,
      appId -> {
        File f = getDataFile(appId);
        // The config gets the temp directory, the limits 500, 2000 and 1000, CRITICAL importance
        // and the id serialized as a string; e.g. with hex id ab12 the data path is
        // baseDir/ab12.db.
        BatchingRepositoryConfig config =
          new BatchingRepositoryConfig(
            true,
            Paths.get(getTempDirPath(appId)),
            BATCH_SIZE,
            MAX_BUFFERED_EVENTS,
            EventImportance.CRITICAL,
            g5ApplicationId.serializeToString(),
            MAX_PENDING_WRITES
          );
        // The last argument runs on service failure and leads to onServiceFailure for this
        // application.
        var rv = batchingFacade.newEventLogService(
          config,
          f, timeService,
          () -> onServiceFailure(g5ApplicationId)
        );
        closer.register(rv);
        return rv;
      }
    );
  }

  @Override
  public void flushEventLog(G5ApplicationId g5ApplicationId) {
    // Only an already open service is flushed; an unknown id is ignored and no new service is
    // opened.
    IEventLogService service = services.get(g5ApplicationId);
    if (service == null) {
      return;
    }
    LOG.debug("Flush eventlog service for {}", g5ApplicationId);
    service.flush();
  }

  @Override
  public void close() {
    // Services are closed in place and stay in the maps; the facade is stopped only after the
    // loop.
    services.forEach((id, service) -> service.close());
    batchingFacade.stop();
  }

  @Override
  public void closeEventLog(G5ApplicationId g5ApplicationId) {
    // Cheap check without the lock, so closing an id that has no open service returns at once.
    if (!services.containsKey(g5ApplicationId)) {
      return;
    }
    synchronized (this) {
      LOG.debug("Closing eventlog service for {}", g5ApplicationId);
      // Removing the cache entry makes later lookups fall through to the lock; once it is released
      // they create a new service.
      cachedServices.remove(g5ApplicationId);
      IEventLogService service = services.get(g5ApplicationId);
      // Another thread may have closed it between the check above and the lock.
      if (service == null) {
        return;
      }
      services.remove(g5ApplicationId);
      service.close();
      LOG.debug("Closed eventlog service for {}", g5ApplicationId);
    }
  }

  @Override
  public void deleteEventLog(G5ApplicationId g5ApplicationId) {
    // The log must be closed through closeEventLog before deletion; otherwise
    // IllegalStateException is thrown.
    if (services.containsKey(g5ApplicationId)) {
      throw new IllegalStateException(
        "Event log should be closed for application" + g5ApplicationId + " before deleting.");
    }
    synchronized (this) {
      File f = getDataFile(g5ApplicationId);
      // The lock keeps deletion from running alongside service creation or closing, which use the
      // same lock.
      if (f.exists()) {
        FileUtils.deleteDir(f);
      }
    }
  }

  private File getDataFile(G5ApplicationId g5ApplicationId) {
    // e.g. an id whose bytes give hex ab12 maps to the path baseDir/ab12.db.
    String idString = g5ApplicationId.asByteString().toHexString();
    return new File(baseDir, idString + ".db");
  }

  private String getTempDirPath(G5ApplicationId g5ApplicationId) {
    String idString = g5ApplicationId.asByteString().toHexString();
    // e.g. hex id ab12 under /data/eventLog gives the absolute path
    // /data/eventLog/ab12/batching_temp.
    return Paths.get(baseDir.getAbsolutePath(), idString, TEMP_DIR_NAME).toString();
  }

  private void onServiceFailure(G5ApplicationId appId) {
    // The message is built once and handed lazily to the registry; the error is registered before
    // closing, so it is recorded even if closing throws.
    String errorMessage = String.format("Eventlog for application %s has incorrect state", appId);
    appManagerSystem.getComponentErrorRegistry().registerError(appId,
      LifecycleComponent.EVENT_LOG_SERVICE.getComponentName(),
      () -> errorMessage);
    closeEventLog(appId);
  }

  @Override
  public IEventLog get(G5ApplicationId g5ApplicationId) {
    // IAppServiceProvider entry point; like getEventLogService, it opens the service on first use.
    return getEventLog(g5ApplicationId);
  }
}
