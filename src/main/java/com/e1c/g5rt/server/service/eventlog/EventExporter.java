package com.e1c.g5rt.server.service.eventlog;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.io.OutputStream;
import java.util.List;
import java.util.function.Consumer;

import org.threeten.bp.Instant;

/**
 * Exports an application's event log as JSON, either to a caller's stream or as archive files
 * handed to a consumer. In JsonEventLogExporter a null bound leaves that side of the period open.
 * An empty filter list restricts only by period.
 */
public interface EventExporter {
    /**
     * Exports events to the stream as a JSON array.
     *
     * @param g5ApplicationId Id of the application to export event log
     * @param stream target stream
     * @param from begin of the period of the events export
     * @param till end of the period of the events export
     * @param filters filters list for event selection
     * @return count of the written events
     */
    int exportToStream(G5ApplicationId g5ApplicationId, OutputStream stream,
                       @Nullable Instant from, @Nullable Instant till,
                       List<EventFilterCriteria> filters);

    /**
     * Exports event log archive in the form of exported files.
     * The consumer receives each file of the exported log.
     *
     * @param g5ApplicationId Id of the application to export event log
     * @param consumer callback receiving the exported files
     * @return count of the written events
     */
    int exportToArchive(G5ApplicationId g5ApplicationId, Consumer<ExportedFile> consumer);
}
