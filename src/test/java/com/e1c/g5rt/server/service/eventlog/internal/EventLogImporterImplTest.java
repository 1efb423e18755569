/*
 * Tests the import path: a data.json file of event rows goes through EventLogProcessor into an
 * application's log, and the parts that exportToArchive produces can be imported back into a
 * different application. Results are compared through exportAll, so writing and reading of events
 * are checked together.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static com.e1c.g5rt.eventlog.clientapi.EventImportance.CRITICAL;
import static com.e1c.g5rt.eventlog.clientapi.EventImportance.MAJOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.service.eventlog.EventExporter;
import com.e1c.g5rt.server.service.eventlog.EventLogException;
import com.e1c.g5rt.server.service.eventlog.EventLogProcessor;
import com.e1c.g5rt.server.service.eventlog.ExportedFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class EventLogImporterImplTest extends HostedTest {
  @Test
  void importsFileAndReportsAWrongCount() throws Exception {
    final Path file = dataFile(List.of(event(1, CRITICAL, true), event(2, MAJOR, false)));
    final List<String> closedKeys = new ArrayList<>();
    // The expected count 2 matches the file's two rows; when done, the importer passes the file's
    // key, the temp file's name, to the callback.
    bean(EventLogProcessor.class).importEvents(app, 2, file(file), closedKeys::add);
    assertEquals(List.of(file.getFileName().toString()), closedKeys);
    // The exported rows equal the serialized properties of the same two events in import order,
    // converted by Jackson into the list-of-maps shape exportAll returns.
    assertEquals(exportAll(app), List.of(EventPropertySerializer.toProperties(event(1, CRITICAL, true)),
        EventPropertySerializer.toProperties(event(2, MAJOR, false))).stream()
      .map(properties -> MAPPER.convertValue(properties, List.class)).toList());

    // The same file imported with an expected count of 3 fails; the message carries both numbers,
    // the imported count 2 first and the expected 3 second.
    final EventLogException e = assertThrows(EventLogException.class,
      () -> bean(EventLogProcessor.class).importEvents(app, 3, file(file), key -> { }));
    assertEquals("Ошибка импорта журнала событий: число импортированных записей (2) отличается от ожидаемого (3)",
      e.getMessage());
  }

  @Test
  void importsArchivePartsIntoAnotherApplication() throws Exception {
    importEvents(app, List.of(event(1, CRITICAL, true), event(2, MAJOR, false)));
    final List<ExportedFile> parts = new ArrayList<>();
    final int count = bean(EventExporter.class).exportToArchive(app, part -> {
      try {
        // Each part is copied out of the consumer because the exporter deletes a part's file once
        // the consumer returns, as JsonEventLogExporterTest checks.
        parts.add(file(Files.copy(part.getPath(), dataDir.resolve(part.getKey()))));
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    final G5ApplicationId other = new G5ApplicationId(UUID.randomUUID());
    final List<String> closedKeys = new ArrayList<>();
    // The batch import takes the total from the export and all parts at once; two events fit in
    // one part, so only part1 is reported.
    bean(EventLogProcessor.class).importEventsBatch(other, count, parts, closedKeys::add);
    assertEquals(List.of("part1"), closedKeys);
    // Exports of the source and the target match, so the round trip through archive parts loses
    // nothing.
    assertEquals(exportAll(app), exportAll(other));
  }
}
