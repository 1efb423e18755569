package com.e1c.g5rt.server.service.eventlog;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.List;
import java.util.function.Consumer;

/**
 * Imports event log.
 */
public interface EventLogProcessor {
    /**
     * Imports event log from a part.
     *
     * @param g5ApplicationId Id of the application to import event log
     * @param expectedCount expected count of the imported events
     * @param events exported data to import
     * @param initProgress progress callback
     */
    void importEvents(G5ApplicationId g5ApplicationId, int expectedCount, ExportedFile events,
                      Consumer<String> initProgress);

    /**
     * Imports event log from parts.
     *
     * @param g5ApplicationId Id of the application to import event log
     * @param expectedCount expected count of the imported events
     * @param events exported data to import
     * @param initProgress progress callback
     */
    void importEventsBatch(G5ApplicationId g5ApplicationId, int expectedCount, List<ExportedFile> events,
                           Consumer<String> initProgress);
}
