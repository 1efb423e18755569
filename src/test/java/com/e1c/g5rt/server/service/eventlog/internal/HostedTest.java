/*
 * Base for the module's hosted tests: each test gets a fresh temporary data directory, a host
 * started on it before the test and closed after, and a random application id. The helpers build
 * events and data.json files, import them through EventLogProcessor and read a log back through
 * EventExporter, so subclasses reach the module through its beans.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.chassis.app.lifecycle.Host;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.common.EventSerializer;
import com.e1c.g5rt.server.service.eventlog.EventExporter;
import com.e1c.g5rt.server.service.eventlog.EventLogProcessor;
import com.e1c.g5rt.server.service.eventlog.EventLogServiceProvider;
import com.e1c.g5rt.server.service.eventlog.ExportedFile;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Instant;

/**
 * Starts the module in the host stand-in for each test, on a fresh data directory.
 */
abstract class HostedTest {
  /**
   * One shared Jackson mapper for writing data.json files and reading exports, used by the
   * subclasses too.
   */
  static final ObjectMapper MAPPER = new ObjectMapper();

  @TempDir
  Path dataDir;
  /**
   * Not final: a test may close it and assign a new host, which stopHost then closes.
   */
  Host host;
  /**
   * Random for each instance, and JUnit creates a new instance per test by default, so tests never
   * share an application.
   */
  final G5ApplicationId app = new G5ApplicationId(UUID.randomUUID());

  @BeforeEach
  void startHost() {
    host = Host.start(dataDir);
  }

  @AfterEach
  void stopHost() {
    host.close();
  }

  <T> T bean(Class<T> type) {
    return host.context().getBean(type);
  }

  EventLogServiceProvider provider() {
    return bean(EventLogServiceProvider.class);
  }

  Path dataPath(G5ApplicationId appId) {
    // An application's log directory: the eventLog directory under the data directory, then the
    // id's bytes in hex with .db appended.
    return dataDir.resolve("eventLog").resolve(appId.asByteString().toHexString() + ".db");
  }

  static Map<String, Object> event(int day, EventImportance importance, boolean isError) {
    // The day is zero-padded into a fixed date string at 10:00 UTC, so it must be a valid day of
    // that month or Instant.parse throws; later days give later instants, which the period tests
    // rely on.
    return Map.of("_Date", Instant.parse(String.format("2026-01-%02dT10:00:00Z", day)),
      "_Importance", importance, "_IsError", isError);
  }

  /**
   * Wraps a path as an ExportedFile whose key is the file's name, the key the importer reports
   * when it is done with the file.
   */
  static ExportedFile file(Path path) {
    return new ExportedFile() {
      @Override
      public Path getPath() {
        return path;
      }

      @Override
      public String getKey() {
        return path.getFileName().toString();
      }
    };
  }

  /**
   * Writes the events as a data.json file: an array of strings, each one event's properties.
   */
  Path dataFile(List<Map<String, Object>> events) throws IOException {
    final List<String> rows = new ArrayList<>();
    for (Map<String, Object> event : events) {
      // Each row is already JSON text, so Jackson escapes it again when the outer array is
      // written.
      rows.add(MAPPER.writeValueAsString(EventSerializer.serialize(event)));
    }
    // The file is created inside dataDir, so @TempDir removes it along with the log data.
    return Files.writeString(Files.createTempFile(dataDir, "import", ".json"), MAPPER.writeValueAsString(rows));
  }

  void importEvents(G5ApplicationId appId, List<Map<String, Object>> events) throws IOException {
    // The expected count is the list's size, so the import succeeds only when every event is
    // counted; the done-callback is ignored.
    bean(EventLogProcessor.class).importEvents(appId, events.size(), file(dataFile(events)), key -> { });
  }

  /**
   * @return the application's whole log as exportToStream writes it
   */
  List<List<Map<String, String>>> exportAll(G5ApplicationId appId) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    bean(EventExporter.class).exportToStream(appId, out, null, null, List.of());
    // Null bounds leave both ends of the period open and the empty criteria list applies no
    // filter; Jackson reads the result as plain lists and maps.
    return MAPPER.readValue(out.toByteArray(), List.class);
  }
}
