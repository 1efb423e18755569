/*
 * Selection criterion for event export; a null importance or error flag leaves that field
 * unconstrained.
 */
package com.e1c.g5rt.server.service.eventlog;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;

public interface EventFilterCriteria {
    @Nullable
    EventImportance getImportance();
    @Nullable
    Boolean getIsError();
}
