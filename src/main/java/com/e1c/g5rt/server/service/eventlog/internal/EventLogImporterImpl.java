/*
 * Imports events from exported JSON files into one application's event log through the parallel
 * importer taken from the service provider, then checks how many rows were imported. Each file
 * becomes an ImportSource: getEvents opens either the file itself or the data entry inside an
 * archive and hands back an EventIterator, and close passes the source key to the callback before
 * releasing the parser and stream, so close relies on getEvents having run first. EventIterator
 * walks a top-level JSON array whose elements are strings, each holding a JSON list of serialized
 * properties. Importer failures and a count that differs from expectedCount both surface as
 * EventLogException.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.IParallelEventImporter;
import com.e1c.g5rt.eventlog.clientapi.IParallelImportSource;
import com.e1c.g5rt.eventlog.common.EventSerializedProperty;
import com.e1c.g5rt.eventlog.common.EventSerializer;
import com.e1c.g5rt.server.appmanager.archive.ArchiveStorage;
import com.e1c.g5rt.server.service.eventlog.EventLogException;
import com.e1c.g5rt.server.service.eventlog.EventLogProcessor;
import com.e1c.g5rt.server.service.eventlog.EventLogServiceProvider;
import com.e1c.g5rt.server.service.eventlog.ExportedFile;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.spi.FileSystemProvider;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class is responsible for importing events to the Event Log.
 */
@Component("EventLog.EventLogImporter")
public final class EventLogImporterImpl implements EventLogProcessor {

    /**
     * Shared by all sources and iterators: its factory creates each parser, and it reads both the
     * outer string elements and the inner property lists.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private final EventLogServiceProvider registry;
    private final ArchiveStorage archiveStorage;

    @Autowired
    public EventLogImporterImpl(EventLogServiceProvider registry, ArchiveStorage archiveStorage) {
        this.registry = registry;
        this.archiveStorage = archiveStorage;
    }

    @Override
    public void importEvents(G5ApplicationId applicationId, int expectedCount,
            ExportedFile file, Consumer<String> callback) {
        // The single-file path marks the source as not archived, so getEvents reads the path
        // directly.
        IParallelEventImporter importer = registry.getEventLogService(applicationId).getParallelImporter();
        runImport(importer, Collections.singletonList(new ImportSource(file.getKey(), file.getPath(), false, callback)), expectedCount);
    }

    @Override
    public void importEventsBatch(G5ApplicationId applicationId, int expectedCount,
            List<ExportedFile> files, Consumer<String> callback) {
        IParallelEventImporter importer = registry.getEventLogService(applicationId).getParallelImporter();
        // Every batch file is read from inside an archive, and all sources go to one doImport
        // call, so expectedCount is the total for the batch, e.g. files of 10, 20 and 5 rows need
        // 35.
        runImport(importer, files.stream()
                .map(file -> new ImportSource(file.getKey(), file.getPath(), true, callback))
                .collect(Collectors.toList()), expectedCount);
    }

    /**
     * Any exception from doImport is wrapped in EventLogException; only when it returns is the
     * count compared, and a mismatch throws with both numbers.
     */
    private void runImport(IParallelEventImporter importer, List<ImportSource> importSources, int expectedCount) {
        int count;
        try {
            count = importer.doImport(importSources);
        } catch (Exception ex) {
            throw new EventLogException(ex);
        }
        if (expectedCount != count)  {
            throw new EventLogException(IMessageList.Messages.event_log_import_incorrect_row_count(count, expectedCount));
        }
    }

    private final class ImportSource implements IParallelImportSource {
        private final String key;
        private final Path path;
        private final boolean fromArchive;
        private final Consumer<String> closeCallback;

        /**
         * Set only by getEvents and released by close; they stay open between the two calls
         * because the returned iterator reads from them lazily.
         */
        private InputStream stream;
        private JsonParser parser;

        ImportSource(String key, Path path, boolean fromArchive, Consumer<String> closeCallback) {
            this.key = key;
            this.path = path;
            this.fromArchive = fromArchive;
            this.closeCallback = closeCallback;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Iterator<Map<String, Object>> getEvents() {
            try {
                // Should keep `stream`, `zipfs` and `parser` alive for reading
                if (fromArchive) {
                    // For archives, ArchiveStorage opens the archive at path and the stream reads
                    // the entry named by JsonEventLogExporter.DATA_FILE_NAME.
                    stream = openStream(archiveStorage.openArchive(path).getEntry(JsonEventLogExporter.DATA_FILE_NAME));
                } else {
                    stream = openStream(path);
                }
                parser = objectMapper.getFactory().createParser(stream);
                // prevent closing input source (either data stream or archive filesystem)
                parser.disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
                // move to array of data.json into EventIterator
                parser.nextToken();
                return new EventIterator(parser);
            } catch (Exception ex) {
                throw new EventLogException(ex);
            }
        }

        private InputStream openStream(Path path) throws IOException {
            // Going through the path's own filesystem provider lets the same code read a path on
            // the default filesystem or one inside an archive filesystem.
            FileSystemProvider provider = path.getFileSystem().provider();
            return new BufferedInputStream(provider.newInputStream(path));
        }

        @Override
        @SneakyThrows
        public void close() {
            // The key goes to the callback before anything is closed; SneakyThrows lets an
            // IOException from closing escape unchecked.
            closeCallback.accept(key);
            parser.close();
            stream.close();
        }
    }

    /**
     * <code>EventIterator</code> is used to iterate over events serialized into <code>data.json</code>
     * file inside archive. The <code>EventIterator.parser</code> must initially point to the array
     * start of the document.
     */
    private static final class EventIterator implements Iterator<Map<String, Object>> {
        /**
         * The event's serialized properties type to be parsed.
         */
        private static final TypeReference<List<EventSerializedProperty>> EVENT_PROPERTIES_TYPE = new TypeReference<List<EventSerializedProperty>>() {};

        final JsonParser parser;

        private EventIterator(JsonParser parser) {
            this.parser = parser;
            // Steps from the array start onto the first element; for an empty array this lands on
            // the closing bracket, so hasNext is false at once.
            if (this.parser.getCurrentToken().isStructStart()) {
                try {
                    this.parser.nextToken();
                } catch (IOException e) {
                    throw new EventLogException(e);
                }
            }
        }

        @Override
        public boolean hasNext() {
            // Iteration stops at the closing bracket or when no token is left, and each readEvent
            // leaves the parser on the next element or that bracket.
            return parser.hasCurrentToken() && !parser.getCurrentToken().isStructEnd();
        }

        public Map<String, Object> readEvent() {
            try {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // `data.json` stores an array of strings,
                // each one holding JSON-encoded event properties
                final String row = objectMapper.readValue(parser, String.class); // 1 token
                // Moving past the consumed string is what lets hasNext inspect the next element,
                // e.g. after the last string the parser sits on the closing bracket.
                parser.nextToken();

                // The string is parsed again as a list of EventSerializedProperty, and
                // EventSerializer turns that list into the event's property map.
                return EventSerializer.deserialize(objectMapper.readValue(row, EVENT_PROPERTIES_TYPE));
            } catch (IOException e) {
                throw new EventLogException(e);
            }
        }

        @Override
        public Map<String, Object> next() {
            return readEvent();
        }
    }
}
