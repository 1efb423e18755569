/*
 * Checks the delete, stop and stop-fast actions that the module gives the application manager,
 * each run on an application that has an imported event and is tracked. Every action must stop
 * tracking the application and call its completion callback; delete also removes the application's
 * data and closes its log, while both stop actions leave every event written to events.jsonl.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.app.manager.lifecycle.spi.IAppLifecycleActionProvider;
import com.e1c.g5rt.app.manager.lifecycle.spi.IAppLifecycleActionProvider.IStopAction;
import com.e1c.g5rt.app.manager.lifecycle.spi.LifecycleComponent;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The application stop and delete actions that the module gives the server.
 */
class EventLogLifecycleActionProviderTest extends HostedTest {
  /**
   * Set by the completion callback each action receives; an array so the lambda can write to it.
   */
  private final boolean[] completed = {false};

  /**
   * Imports one event and marks the application as tracked, the state each action must undo.
   */
  private AppManagerSystem.ApplicationTracker trackedApp() throws Exception {
    importEvents(app, List.of(event(1, EventImportance.MAJOR, false)));
    final AppManagerSystem.ApplicationTracker tracker = bean(AppManagerSystem.class).getApplicationTracker();
    tracker.track(app);
    return tracker;
  }

  @Test
  void deleteReleasesClosesAndDeletesTheLog() throws Exception {
    final AppManagerSystem.ApplicationTracker tracker = trackedApp();
    // Flushing first puts the application's data on disk, so the notExists check below shows that
    // delete removed it.
    provider().flushEventLog(app);
    final IEventLogService service = provider().getEventLogService(app);
    final IAppLifecycleActionProvider.IDeleteAction delete = bean(IAppLifecycleActionProvider.class).delete();
    assertEquals(LifecycleComponent.EVENT_LOG_SERVICE, delete.getComponent());
    delete.perform(app, () -> completed[0] = true);
    assertFalse(tracker.isTracked(app));
    assertTrue(Files.notExists(dataPath(app)));
    assertTrue(completed[0]);
    // A new service after delete shows the action closed the old log as well as removing its data.
    assertNotSame(service, provider().getEventLogService(app));
  }

  @Test
  void stopAndStopFastFlushReleaseAndComplete() throws Exception {
    final IAppLifecycleActionProvider actions = bean(IAppLifecycleActionProvider.class);
    // Both stop variants run on the same application in turn; each round imports one more event,
    // so the second round sees two.
    for (IStopAction stop : List.of(actions.stop(), actions.stopFast())) {
      final AppManagerSystem.ApplicationTracker tracker = trackedApp();
      completed[0] = false;
      assertEquals(LifecycleComponent.EVENT_LOG_SERVICE, stop.getComponent());
      // Each stop action depends on the APPENGINE component and on nothing else.
      assertEquals(Set.of(LifecycleComponent.APPENGINE), Set.copyOf(stop.getDependencies()));
      stop.perform(app, () -> completed[0] = true);
      assertFalse(tracker.isTracked(app));
      assertTrue(completed[0]);
      // The line count of events.jsonl equals the exported count, so the stop wrote out every
      // event that was buffered.
      assertEquals(Files.readAllLines(dataPath(app).resolve("events.jsonl")).size(), exportAll(app).size());
    }
  }
}
