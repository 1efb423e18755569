package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.server.service.eventlog.EventFilterCriteria;

/**
 * Class used to compose criteria object for event search.
 */
public final class EventCriteriaImpl implements EventFilterCriteria {

    /**
     * Both fields may be null. The object is immutable once built, normally by createCriteria.
     */
    @Nullable
    private final EventImportance importance;
    @Nullable
    private final Boolean isError;

    /**
     * Constructor.
     *
     * @param importance importance.
     * @param isError    if true - only events with errors.
     */
    EventCriteriaImpl(@Nullable final EventImportance importance, @Nullable final Boolean isError) {
        this.importance = importance;
        this.isError = isError;
    }

    @Nullable
    @Override
    public EventImportance getImportance() {
        return importance;
    }

    @Nullable
    @Override
    public Boolean getIsError() {
        return isError;
    }
}
