/*
 * Exports an application's event log as JSON in two ways. exportToStream queries events by a time
 * range and optional importance or error criteria, and writes each event's properties as one
 * object of a JSON array on the caller's stream, which it leaves open. exportToArchive gives the
 * service's parallel exporter a writer factory. Each writer fills a temporary zip whose data.json
 * entry holds a JSON array of events stored as JSON strings, hands the finished file to the
 * consumer and then deletes it. I/O failures surface as ExportIOException, except in a writer's
 * close, which rethrows the IOException itself.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.FindOptions;
import com.e1c.g5rt.eventlog.clientapi.IEvent;
import com.e1c.g5rt.eventlog.clientapi.IEventWriter;
import com.e1c.g5rt.eventlog.clientapi.IEventWriterFactory;
import com.e1c.g5rt.eventlog.clientapi.IEventsSearchResult;
import com.e1c.g5rt.eventlog.clientapi.filters.EventsFilterAnd;
import com.e1c.g5rt.eventlog.clientapi.filters.EventsFilterOr;
import com.e1c.g5rt.eventlog.clientapi.filters.EventsFilterRange;
import com.e1c.g5rt.eventlog.clientapi.filters.IEventsFilterExpression;
import com.e1c.g5rt.eventlog.common.EventSerializer;
import com.e1c.g5rt.eventlog.common.IEventLogService;
import com.e1c.g5rt.server.appmanager.archive.ArchiveStorage;
import com.e1c.g5rt.server.service.eventlog.EventExporter;
import com.e1c.g5rt.server.service.eventlog.EventFilterCriteria;
import com.e1c.g5rt.server.service.eventlog.EventLogServiceProvider;
import com.e1c.g5rt.server.service.eventlog.ExportIOException;
import com.e1c.g5rt.server.service.eventlog.ExportedFile;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.threeten.bp.Instant;

@Component("EventLog.EventLogExporter")
public final class JsonEventLogExporter implements EventExporter {
    /**
     * One mapper shared by every export and writer; its factory builds the generators, and it
     * serializes each event value.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Name of the only entry written into each archive zip.
     */
    public static final String DATA_FILE_NAME = "data.json";
    private final EventLogServiceProvider eventLogServiceProvider;
    /**
     * Used only to create the zip output stream in each writer.
     */
    private final ArchiveStorage archiveFactory;

    @Autowired
    public JsonEventLogExporter(EventLogServiceProvider eventLogServiceProvider, ArchiveStorage archiveFactory) {
        this.eventLogServiceProvider = eventLogServiceProvider;
        this.archiveFactory = archiveFactory;
    }

    @Override
    public int exportToArchive(G5ApplicationId g5ApplicationId, Consumer<ExportedFile> consumer) {
        // Each file the exporter produces gets its own writer from this factory, and all writers
        // share the one consumer.
        final IEventWriterFactory factory = new ZipEventWriterFactory(consumer);
        final IEventLogService eventLogService = eventLogServiceProvider.getEventLogService(g5ApplicationId);
        // The returned count comes from the parallel exporter; the writers keep no count.
        return eventLogService.getParallelExporter().doExport(factory);
    }

    @Override
    public int exportToStream(G5ApplicationId g5ApplicationId,
                              OutputStream stream,
                              @Nullable Instant from,
                              @Nullable Instant till,
                              List<EventFilterCriteria> filters) {
        final var eventLog = eventLogServiceProvider.get(g5ApplicationId);
        var count = 0;
        final JsonFactory jsonFactory = MAPPER.getFactory();
        try (JsonGenerator gen = jsonFactory.createGenerator(stream)) {
            // Closing the generator at the end of the try still writes out its buffered output;
            // with this feature off, the caller's stream stays open for the caller to close.
            gen.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
            gen.writeStartArray();
            // The search result is closed before the closing bracket is written; an IOException in
            // the loop leaves a partial array on the stream and is rethrown as ExportIOException.
            try (IEventsSearchResult findResult = eventLog
                .findExportData(buildFilter(from, till, filters),
                    FindOptions.createDefault())) {
                while (findResult.hasNext()) {
                    IEvent event = findResult.next();
                    // Each event becomes one array element, an object built from its properties,
                    // and is counted only after it is written.
                    MAPPER.writeValue(gen, EventPropertySerializer.toProperties(event.getProperties()));
                    ++count;
                }
            }
            gen.writeEndArray();
        } catch (IOException e) {
            throw new ExportIOException(e);
        }
        return count;
    }

    private IEventsFilterExpression buildFilter(@Nullable Instant from,
                                                @Nullable Instant till,
                                                List<EventFilterCriteria> filterCriterias) {
        // A null bound is replaced by Instant.MIN or Instant.MAX, so from=null with till=T leaves
        // only the upper bound T in effect.
        EventsFilterRange timestampRange = IEventsFilterExpression.range(
            "_Date",
            from != null ? from : Instant.MIN,
            till != null ? till : Instant.MAX
        );
        // With no criteria only the time range applies, and no OR is built.
        if (filterCriterias.isEmpty()) {
            return timestampRange;
        }
        EventsFilterOr filter = IEventsFilterExpression.or();
        for (var c : filterCriterias) {
            // Each criterion becomes an AND of its non-null fields, and the criteria are ORed;
            // e.g. [{CRITICAL, null}, {null, true}] gives range AND (_Importance = "CRITICAL" OR
            // _IsError = true).
            EventsFilterAnd importanceFilter = IEventsFilterExpression.and();
            if (c.getImportance() != null) {
                importanceFilter.add(
                    IEventsFilterExpression.equals("_Importance", c.getImportance().name())
                );
            }
            if (c.getIsError() != null) {
                importanceFilter.add(
                    IEventsFilterExpression.equals("_IsError", c.getIsError())
                );
            }
            filter.add(importanceFilter);
        }
        return IEventsFilterExpression.and()
            .add(timestampRange)
            .add(filter);
    }

    /**
     * Creates one zip writer per file key from the parallel exporter; the key becomes both the
     * temp-file prefix and the exported file's key.
     */
    private final class ZipEventWriterFactory implements IEventWriterFactory {

        final Consumer<ExportedFile> consumer;

        private ZipEventWriterFactory(Consumer<ExportedFile> consumer) {
            this.consumer = consumer;
        }

        @Override
        public IEventWriter create(String pFileKey) {
            return new ZipEventWriter(pFileKey, consumer);
        }
    }

    /**
     * Writes one exported file, a temporary zip with a single data.json entry holding a JSON
     * array; data flows generator, zip, buffer, file, and close unwinds these in reverse.
     */
    private final class ZipEventWriter implements IEventWriter {
        private final String fileNamePrefix;
        private final Consumer<ExportedFile> consumer;
        private final File tempFile;
        private final JsonGenerator jsonGenerator;
        private final ZipOutputStream zipStream;
        private final FileOutputStream fileStream;

        private ZipEventWriter(String pFileNamePrefix, Consumer<ExportedFile> consumer) {
            this.fileNamePrefix = pFileNamePrefix;
            this.consumer = consumer;
            try {
                // File.createTempFile needs a prefix of at least three characters, so a shorter
                // key fails here with IllegalArgumentException, which is not caught.
                this.tempFile = File.createTempFile(fileNamePrefix, ".events.zip");
                this.fileStream = new FileOutputStream(tempFile);
                this.zipStream = archiveFactory.createZipOutputStream(new BufferedOutputStream(fileStream));
                zipStream.setLevel(Deflater.BEST_COMPRESSION);
                final ZipEntry entry = new ZipEntry(DATA_FILE_NAME);
                zipStream.putNextEntry(entry);
                this.jsonGenerator = MAPPER.getFactory().createGenerator(zipStream, JsonEncoding.UTF8);
                // Off so that closing the generator leaves the zip stream open for closeEntry and
                // the zip's own close.
                jsonGenerator.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
                this.jsonGenerator.writeStartArray();
            } catch (IOException e) {
                // A failure here leaves later fields unassigned; discardTempFile closes and
                // deletes what exists before the exception is wrapped.
                discardTempFile(e);
                throw new ExportIOException(e);
            }
        }

        @Override
        public void write(Map<String, Object> pEvent) {
            try {
                // Each event is first turned into JSON text and then written as a JSON string
                // value, so data.json holds an array of strings; e.g. a serialized form {"a":1} is
                // stored as the element "{\"a\":1}".
                final String serialized = MAPPER
                    .writeValueAsString(EventSerializer.serialize(pEvent));
                MAPPER.writeValue(jsonGenerator, serialized);
            } catch (IOException e) {
                throw new ExportIOException(e);
            }
        }

        @Override
        public void close() {
            try {
                // Order matters: end the array and close the generator to push its buffer into the
                // entry, then finish the entry and the zip, and only then hand the complete file
                // to the consumer.
                jsonGenerator.writeEndArray();
                jsonGenerator.close();
                zipStream.closeEntry();
                zipStream.close();
                fileStream.close();
                final Path path = tempFile.toPath();
                final ExportedFile exportedFile = new ExportedFile() {
                    @Override
                    public String getKey() {
                        return fileNamePrefix;
                    }

                    @Override
                    public Path getPath() {
                        return path;
                    }
                };
                // The consumer must finish with the file before returning, because it is deleted
                // right after, even when the consumer throws.
                try {
                    consumer.accept(exportedFile);
                } finally {
                    Files.delete(path);
                }
            } catch (IOException e) {
                // A failed close, or a failed delete after the consumer, removes the temp file if
                // it remains and rethrows the original IOException, with any cleanup error
                // attached as suppressed; an exception from the consumer itself skips this and
                // propagates after the delete.
                discardTempFile(e);
                throw sneakyThrow(e);
            }
        }

        // After a failed write, closes the file stream and deletes the temp file, where they exist.
        private void discardTempFile(IOException e) {
            // Also called from the constructor, when later final fields are still null, hence the
            // null checks; a cleanup failure is attached to e and not thrown.
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (tempFile != null) {
                    Files.deleteIfExists(tempFile.toPath());
                }
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
        }

        // Rethrows the checked exception unchanged, without wrapping it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is unchecked and erased, so T is inferred as RuntimeException at the call
            // and the IOException passes through undeclared; the RuntimeException return type only
            // lets callers write throw.
            throw (T) thrown;
        }
    }
}
