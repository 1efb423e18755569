/*
 * Event log filter with nullable importance, error flag and priority, each readable through its
 * getter.
 */
package com.e1c.g5rt.server.service.eventlog;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;

public interface EventLogFilter {
    @Nullable
    EventImportance getImportance();

    @Nullable
    Boolean getIsError();

    @Nullable
    Integer getPriority();
}
