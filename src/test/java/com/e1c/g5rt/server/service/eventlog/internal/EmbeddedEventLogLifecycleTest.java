/*
 * Checks the module as a whole inside the host: which components the package scan registers, and
 * what host shutdown does to an open log and to the provider.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.app.lifecycle.Host;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Component;

class EmbeddedEventLogLifecycleTest extends HostedTest {
  @Test
  void startsFiveComponentsAndShutdownClosesEveryLog() throws Exception {
    // Exactly these five bean names carry @Component; adding or renaming a component in the
    // scanned package changes this set and fails the test.
    assertEquals(Set.of("EventLog.EmbeddedEventLogServiceLifecycle", "EventLog.EventLogImporter",
        "EventLog.EventLogExporter", "EventLog.EventLogSettingsManager", "EventLog.EventLogActionProvider"),
      host.context().getBeansWithAnnotation(Component.class).keySet());
    importEvents(app, List.of(event(1, EventImportance.CRITICAL, true)));
    // The imported event is still only buffered at this point.
    assertTrue(Files.notExists(dataPath(app)));

    // Closing the host runs the @Deactivate methods in reverse bean order, then closes the
    // context.
    host.close();
    // Shutdown flushed the open log under <data dir>/eventLog and stopped batching.
    assertTrue(Files.isRegularFile(dataPath(app).resolve("events.jsonl")));
    // After shutdown the provider refuses to create a log for a new application.
    assertThrows(IllegalStateException.class,
      () -> provider().getEventLogService(new G5ApplicationId(UUID.randomUUID())));
    // HostedTest's @AfterEach closes the host field, so a running host is put back for it to stop.
    host = Host.start(dataDir); // stopped again after the test
  }
}
