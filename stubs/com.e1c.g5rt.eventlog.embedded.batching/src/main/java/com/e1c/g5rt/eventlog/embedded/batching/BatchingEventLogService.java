// Stand-in for the embedded event log storage: one application's log, its events buffered and then
// appended as JSON lines to a file in its data directory.
package com.e1c.g5rt.eventlog.embedded.batching;

import com.e1c.g5rt.eventlog.clientapi.FindOptions;
import com.e1c.g5rt.eventlog.clientapi.IEvent;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.eventlog.clientapi.IEventWriter;
import com.e1c.g5rt.eventlog.clientapi.IEventWriterFactory;
import com.e1c.g5rt.eventlog.clientapi.IEventsSearchResult;
import com.e1c.g5rt.eventlog.clientapi.IParallelEventExporter;
import com.e1c.g5rt.eventlog.clientapi.IParallelEventImporter;
import com.e1c.g5rt.eventlog.clientapi.IParallelImportSource;
import com.e1c.g5rt.eventlog.clientapi.filters.IEventsFilterExpression;
import com.e1c.g5rt.eventlog.common.EventSerializedProperty;
import com.e1c.g5rt.eventlog.common.EventSerializer;
import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BatchingEventLogService
  implements IEventLogService, IEventLog, IParallelEventImporter, IParallelEventExporter {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final TypeReference<List<EventSerializedProperty>> EVENT_TYPE = new TypeReference<>() {};
  private static final String EVENTS_FILE = "events.jsonl";

  private final int batchSize;
  private final Path eventsFile;
  private final Runnable onFailure;
  private final Set<BatchingEventLogService> openServices;
  private final List<Map<String, Object>> buffer = new ArrayList<>();
  private boolean failed;
  private boolean closed;

  BatchingEventLogService(BatchingRepositoryConfig config, Path dataDirectory, Runnable onFailure,
    Set<BatchingEventLogService> openServices) {
    this.batchSize = config.batchSize();
    this.eventsFile = dataDirectory.resolve(EVENTS_FILE);
    this.onFailure = onFailure;
    this.openServices = openServices;
  }

  @Override
  public IEventLog eventLog() {
    return this;
  }

  @Override
  public IParallelEventImporter getParallelImporter() {
    return this;
  }

  @Override
  public IParallelEventExporter getParallelExporter() {
    return this;
  }

  private void write(Map<String, Object> event) {
    final boolean full;
    synchronized (this) {
      if (closed) {
        throw new IllegalStateException("The event log is closed");
      }
      buffer.add(event);
      full = buffer.size() >= batchSize;
    }
    if (full) {
      flush();
    }
  }

  /**
   * A failed write keeps the events in the buffer and reports the failure once, outside the lock;
   * later flushes of this log do nothing.
   */
  @Override
  public void flush() {
    if (writeBuffer()) {
      onFailure.run();
    }
  }

  /**
   * @return whether this write is the first to fail
   */
  private synchronized boolean writeBuffer() {
    if (buffer.isEmpty() || failed) {
      return false;
    }
    try {
      final List<String> lines = new ArrayList<>(buffer.size());
      for (Map<String, Object> event : buffer) {
        lines.add(MAPPER.writeValueAsString(EventSerializer.serialize(event)));
      }
      Files.createDirectories(eventsFile.getParent());
      Files.write(eventsFile, lines, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      buffer.clear();
      return false;
    } catch (IOException e) {
      failed = true;
      return true;
    }
  }

  @Override
  public void close() {
    flush();
    synchronized (this) {
      closed = true;
    }
    openServices.remove(this);
  }

  /**
   * @return the stored events, then the buffered ones
   */
  private synchronized List<Map<String, Object>> events() {
    final List<Map<String, Object>> events = new ArrayList<>();
    try {
      if (Files.isRegularFile(eventsFile)) {
        for (String line : Files.readAllLines(eventsFile)) {
          events.add(EventSerializer.deserialize(MAPPER.readValue(line, EVENT_TYPE)));
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    events.addAll(buffer);
    return events;
  }

  @Override
  public IEventsSearchResult findExportData(IEventsFilterExpression filter, FindOptions options) {
    final Iterator<Map<String, Object>> found = events().stream().filter(filter).iterator();
    return new IEventsSearchResult() {
      @Override
      public boolean hasNext() {
        return found.hasNext();
      }

      @Override
      public IEvent next() {
        final Map<String, Object> event = found.next();
        return () -> event;
      }

      @Override
      public void close() {
      }
    };
  }

  /**
   * Each part holds batchSize events and is written under the key "part" and its number.
   */
  @Override
  public int doExport(IEventWriterFactory factory) {
    final List<Map<String, Object>> events = events();
    for (int first = 0; first < events.size(); first += batchSize) {
      final IEventWriter writer = factory.create("part" + (first / batchSize + 1));
      try {
        events.subList(first, Math.min(first + batchSize, events.size())).forEach(writer::write);
      } finally {
        writer.close();
      }
    }
    return events.size();
  }

  @Override
  public int doImport(List<? extends IParallelImportSource> sources) {
    int count = 0;
    for (IParallelImportSource source : sources) {
      final Iterator<Map<String, Object>> events = source.getEvents();
      try {
        while (events.hasNext()) {
          write(events.next());
          count++;
        }
      } finally {
        source.close();
      }
    }
    return count;
  }
}
