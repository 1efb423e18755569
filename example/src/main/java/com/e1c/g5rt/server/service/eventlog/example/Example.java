package com.e1c.g5rt.server.service.eventlog.example;

import com.e1c.chassis.app.lifecycle.Host;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.service.eventlog.EventExporter;
import com.e1c.g5rt.server.service.eventlog.EventLogProcessor;
import com.e1c.g5rt.server.service.eventlog.ExportedFile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

/**
 * Arguments: data directory, application id (a UUID), data.json file, expected count of its events.
 * The host stand-in starts the module, the file is imported into the application's event log, the
 * whole log is written to standard output as JSON, and the module stops.
 */
public final class Example {
  private Example() {
  }

  public static void main(String[] args) {
    G5ApplicationId applicationId = new G5ApplicationId(UUID.fromString(args[1]));
    Path file = Path.of(args[2]);
    try (Host host = Host.start(Path.of(args[0]))) {
      host.context().getBean(EventLogProcessor.class).importEvents(applicationId,
        Integer.parseInt(args[3]), new ExportedFile() {
          @Override
          public Path getPath() {
            return file;
          }

          @Override
          public String getKey() {
            return file.getFileName().toString();
          }
        }, key -> System.err.println("Imported " + key));
      host.context().getBean(EventExporter.class).exportToStream(applicationId, System.out, null, null, List.of());
      System.out.println();
    }
  }
}
