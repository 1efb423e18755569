package com.e1c.g5rt.server.service.eventlog;

import com.e1c.g5rt.appengine.core.runtime.espi.IAppServiceProvider;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.eventlog.clientapi.IEventLog;
import com.e1c.g5rt.eventlog.common.IEventLogService;

/**
 * Per-application event log access. Services are created lazily on first request. After
 * closeEventLog the next request creates a fresh service over the same data, and deleteEventLog
 * succeeds only after closing.
 */
public interface EventLogServiceProvider extends IAppServiceProvider<IEventLog> {
    /**
     * Closes the event log of the application and releases its resources.
     *
     * @param g5ApplicationId Application identifier
     */
    void closeEventLog(G5ApplicationId g5ApplicationId);

    /**
     * Flushes buffered data to the storage.
     *
     * @param g5ApplicationId Application identifier
     */
    void flushEventLog(G5ApplicationId g5ApplicationId);

    /**
     * Removes all event log data of the application from the storage.
     * Throws an exception if the event log is not closed.
     *
     * @param g5ApplicationId Application identifier
     */
    void deleteEventLog(G5ApplicationId g5ApplicationId);

    /**
     * Returns the {@link IEventLogService} of the application, creating it if needed.
     * Use it to get {@link IEventLog} and other functionality of the event logging subsystem.
     *
     * @param g5ApplicationId Application identifier
     * @return the application's {@link IEventLogService}
     */
    IEventLogService getEventLogService(G5ApplicationId g5ApplicationId);
}
