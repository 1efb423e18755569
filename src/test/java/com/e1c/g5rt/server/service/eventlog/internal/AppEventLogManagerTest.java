/*
 * Exercises the per-application logs of the provider that the host wires: creation on first
 * request, flushing, closing and reopening, deleting, two threads closing at once, and a storage
 * failure. Each test starts from HostedTest's fresh data directory and random application id, so
 * state carries across calls only within one test. Events go in through the importer and come back
 * through exportAll, so the assertions check what reached storage and not only in-memory state.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.utils.common.time.ITimeService;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The per-application logs of EventLogServiceProvider, as the host wires it.
 */
class AppEventLogManagerTest extends HostedTest {
  @Test
  void createsLogOnFirstRequestAndKeepsIt() throws Exception {
    // The first request creates the log; the second must return the same service, and the
    // provider's get must return that service's own event log.
    final IEventLogService service = provider().getEventLogService(app);
    assertSame(service, provider().getEventLogService(app));
    assertSame(service.eventLog(), provider().get(app));
    importEvents(app, List.of(event(1, EventImportance.MAJOR, false)));
    // Import alone leaves the event buffered; this explicit flush is what makes events.jsonl
    // appear as a regular file in the application's directory.
    service.flush();
    assertTrue(Files.isRegularFile(dataPath(app).resolve("events.jsonl")));
  }

  @Test
  void flushWritesBufferedEventsAndSkipsUnopenedLogs() throws Exception {
    importEvents(app, List.of(event(1, EventImportance.MAJOR, false)));
    // Importing writes nothing to disk, so the directory does not exist until the flush below.
    assertTrue(Files.notExists(dataPath(app)));
    provider().flushEventLog(app);
    assertTrue(Files.exists(dataPath(app)));

    // An id never requested from the provider: flushing it must create nothing, so a flush does
    // not open a log on demand.
    final G5ApplicationId unopened = new G5ApplicationId(UUID.randomUUID());
    provider().flushEventLog(unopened);
    assertTrue(Files.notExists(dataPath(unopened)));
  }

  @Test
  void closedLogReopensOverTheSameData() throws Exception {
    final IEventLogService service = provider().getEventLogService(app);
    importEvents(app, List.of(event(1, EventImportance.MAJOR, false), event(2, EventImportance.GENERAL, true)));
    // After close the next request builds a new service, yet both imported events come back from
    // export, so closing kept them and reopening read the same data.
    provider().closeEventLog(app);
    assertNotSame(service, provider().getEventLogService(app));
    assertEquals(2, exportAll(app).size());
  }

  @Test
  void concurrentClosesOfOneLogBothReturn() throws Exception {
    // Built directly and not taken from the host, so the test owns this manager's monitor and
    // closes the manager itself at the end.
    final AppEventLogManager manager =
      new AppEventLogManager(dataDir.toFile(), bean(ITimeService.class), bean(AppManagerSystem.class));
    manager.getEventLogService(app);
    final List<Throwable> failures = new CopyOnWriteArrayList<>();
    final Thread[] closers = {new Thread(() -> manager.closeEventLog(app)), new Thread(() -> manager.closeEventLog(app))};
    // Holding the manager's lock lets both threads see the log open and wait for the lock.
    synchronized (manager) {
      for (Thread closer : closers) {
        closer.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        closer.start();
        // The loop ends only if closeEventLog blocks on the manager's monitor, which the test
        // holds; the second closer starts only after the first is waiting, so neither has closed
        // anything before the lock is released.
        while (closer.getState() != Thread.State.BLOCKED) {
          Thread.onSpinWait();
        }
      }
    }
    for (Thread closer : closers) {
      closer.join();
    }
    // The handler collects any exception thrown in either closer; an empty list means the second
    // close, finding the log already closed, returned without failing.
    assertEquals(List.of(), failures);
    manager.close();
  }

  @Test
  void deleteIsRefusedWhileOpenAndRemovesTheDataAfterClose() throws Exception {
    importEvents(app, List.of(event(1, EventImportance.MAJOR, false)));
    provider().flushEventLog(app);
    // Deleting an open log is refused with IllegalStateException; only after closeEventLog does
    // delete remove the directory.
    assertThrows(IllegalStateException.class, () -> provider().deleteEventLog(app));
    provider().closeEventLog(app);
    provider().deleteEventLog(app);
    assertTrue(Files.notExists(dataPath(app)));
  }

  @Test
  void storageFailureRegistersErrorAndClosesTheLog() throws Exception {
    // A plain file where the log's directory belongs makes every write fail.
    Files.createDirectories(dataPath(app).getParent());
    Files.createFile(dataPath(app));
    final IEventLogService service = provider().getEventLogService(app);
    importEvents(app, List.of(event(1, EventImportance.MAJOR, false)));
    // The flush meets the blocking file; the failure is not thrown but recorded in the component
    // error registry with exactly this text, and the log is closed, so the next request gives a
    // new service.
    provider().flushEventLog(app);
    assertEquals(List.of("EVENT_LOG_SERVICE: Eventlog for application " + app + " has incorrect state"),
      bean(AppManagerSystem.class).getComponentErrorRegistry().getErrors(app));
    assertNotSame(service, provider().getEventLogService(app));
  }
}
