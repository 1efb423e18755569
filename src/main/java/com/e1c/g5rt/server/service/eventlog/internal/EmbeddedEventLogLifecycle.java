/*
 * Spring component that serves the event log provider interface by forwarding each call to an
 * AppEventLogManager. The manager is created when the lifecycle activates the
 * AppliedComponents-Init group and is rooted at the eventLog subfolder of the instance data
 * directory. It is closed when that group deactivates. Provider calls work only once initialize
 * has set the delegate, which is null before that.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.Nullable;
import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.server.instance.lifecycle.LifecycleLog;
import com.e1c.g5rt.server.service.eventlog.EventLogServiceProvider;
import com.e1c.g5rt.utils.common.time.ITimeService;

import java.io.File;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("EventLog.EmbeddedEventLogServiceLifecycle")
final class EmbeddedEventLogLifecycle implements EventLogServiceProvider {
  private static final String DATA_DIR_NAME = "eventLog";

  private final IInstance instance;
  private final ITimeService timeService;
  private final AppManagerSystem appManagerSystem;

  /**
   * volatile so the manager assigned by the lifecycle thread in initialize is visible to threads
   * calling the provider methods.
   */
  @Nullable
  private volatile AppEventLogManager delegate;


  @Autowired
  EmbeddedEventLogLifecycle(IInstance instance, ITimeService timeService,
    AppManagerSystem appManagerSystem) {
    this.instance = instance;
    this.timeService = timeService;
    this.appManagerSystem = appManagerSystem;
  }

  @Activate
  @LifecycleGroup("AppliedComponents-Init")
  void initialize() {
    // e.g. a data directory /var/app gives the root /var/app/eventLog, under which the manager
    // keeps each application's data and temp files.
    Path dataDir = instance.getDataDirectory().resolve(DATA_DIR_NAME);
    File eventLogRoot = dataDir.toFile();
    LifecycleLog.LOGGER.debug("The event log will be created with \"{}\" as a root directory.", eventLogRoot);
    delegate = new AppEventLogManager(eventLogRoot, timeService, appManagerSystem);
    LifecycleLog.LOGGER.debug("The event log has been created.");
  }

  @Deactivate
  @LifecycleGroup("AppliedComponents-Init")
  void shutdown() {
    // Closes the open application logs and then stops the manager's batching facade.
    delegate.close();
    LifecycleLog.LOGGER.debug("The event log has been closed.");
  }

  @Override
  public void closeEventLog(G5ApplicationId g5ApplicationId) {
    delegate.closeEventLog(g5ApplicationId);
  }

  @Override
  public void flushEventLog(G5ApplicationId g5ApplicationId) {
    delegate.flushEventLog(g5ApplicationId);
  }

  @Override
  public void deleteEventLog(G5ApplicationId g5ApplicationId) {
    delegate.deleteEventLog(g5ApplicationId);
  }

  @Override
  public IEventLogService getEventLogService(G5ApplicationId g5ApplicationId) {
    return delegate.getEventLogService(g5ApplicationId);
  }

  /**
   * Not part of the provider interface; get() goes through here to the manager, which opens the
   * log on first use.
   */
  public IEventLog getEventLog(G5ApplicationId g5ApplicationId) {
    return delegate.getEventLog(g5ApplicationId);
  }

  @Override
  public IEventLog get(G5ApplicationId g5ApplicationId) {
    return getEventLog(g5ApplicationId);
  }
}
