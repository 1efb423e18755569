/*
 * Tests the exporter's two outputs: a JSON stream restricted by a period and by criteria, and an
 * archive split into zip parts that are handed to a consumer one at a time and deleted after it.
 * The stream test also checks that the exporter leaves the caller's stream open.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static com.e1c.g5rt.eventlog.clientapi.EventImportance.CRITICAL;
import static com.e1c.g5rt.eventlog.clientapi.EventImportance.GENERAL;
import static com.e1c.g5rt.eventlog.clientapi.EventImportance.MAJOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.server.service.eventlog.EventExporter;
import com.e1c.g5rt.server.service.eventlog.EventLogFilterService;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Instant;

class JsonEventLogExporterTest extends HostedTest {
  @Test
  void streamHoldsEventsOfThePeriodMatchingAnyCriterion() throws Exception {
    // Five events on days 1 to 5: CRITICAL on days 1 and 4, errors on days 2 and 5, and GENERAL on
    // day 3.
    importEvents(app, List.of(event(1, CRITICAL, false), event(2, MAJOR, true), event(3, GENERAL, false),
      event(4, CRITICAL, false), event(5, MAJOR, true)));
    final EventLogFilterService filters = bean(EventLogFilterService.class);
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final boolean[] closed = {false};
    // The wrapper records a close instead of closing, so the test can see whether the exporter
    // closes the caller's stream.
    final FilterOutputStream out = new FilterOutputStream(bytes) {
      @Override
      public void close() {
        closed[0] = true;
      }
    };
    // The period runs from day 2 to day 4 and includes events exactly on either bound; an event
    // matching any criterion is kept. Day 2 is an error, day 3 matches neither, day 4 is CRITICAL,
    // so the count is 2.
    final int count = bean(EventExporter.class).exportToStream(app, out,
      Instant.parse("2026-01-02T10:00:00Z"), Instant.parse("2026-01-04T10:00:00Z"),
      List.of(filters.createCriteria("CRITICAL", null), filters.createCriteria(null, true)));
    assertEquals(2, count);
    // The exporter leaves the stream open; closing it is up to the caller.
    assertFalse(closed[0]);
    // Each exported event is a list of name, type and value maps; only the _Date entries are
    // compared.
    final List<List<Map<String, String>>> events = MAPPER.readValue(bytes.toByteArray(), List.class);
    assertEquals(List.of(
        Map.of("name", "_Date", "type", "instant", "value", "2026-01-02T10:00:00Z"),
        Map.of("name", "_Date", "type", "instant", "value", "2026-01-04T10:00:00Z")),
      events.stream().map(event -> event.stream().filter(p -> p.get("name").equals("_Date")).findFirst().get())
        .collect(Collectors.toList()));

    // A null bound leaves that side open.
    assertEquals(4, bean(EventExporter.class).exportToStream(app, new ByteArrayOutputStream(),
      Instant.parse("2026-01-02T10:00:00Z"), null, List.of()));
  }

  @Test
  void archiveHasOneZipPerPartAndDeletesItAfterTheConsumer() throws Exception {
    // 501 events on one day; the first part holds 500, so a second part carries the one left over.
    importEvents(app, IntStream.range(0, 501).mapToObj(i -> event(1, MAJOR, false)).collect(Collectors.toList()));
    final List<String> keys = new ArrayList<>();
    final List<Integer> sizes = new ArrayList<>();
    final List<Path> paths = new ArrayList<>();
    final int count = bean(EventExporter.class).exportToArchive(app, file -> {
      keys.add(file.getKey());
      paths.add(file.getPath());
      try (ZipFile zip = new ZipFile(file.getPath().toFile())) {
        // Each zip holds a data.json entry in the import format, an array of strings, which is why
        // the parts can be imported back.
        final List<?> rows = MAPPER.readValue(zip.getInputStream(zip.getEntry("data.json")), List.class);
        assertTrue(rows.get(0) instanceof String);
        sizes.add(rows.size());
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    assertEquals(501, count);
    assertEquals(List.of("part1", "part2"), keys);
    assertEquals(List.of(500, 1), sizes);
    // Every part's file is gone once the export returns, so a consumer that needs a zip later must
    // copy it, as EventLogImporterImplTest does.
    assertTrue(paths.stream().allMatch(Files::notExists));
  }
}
