/*
 * Parses event log filters from JSON and serializes them back, supplies a default list, turns a
 * filter list into shrink settings, and builds single filters or export criteria, taking the
 * criteria's importance as a string.
 */
package com.e1c.g5rt.server.service.eventlog;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.ShrinkSettings;

import java.util.List;

public interface EventLogFilterService {
    List<EventLogFilter> parseFilters(String json);

    String serializeFilters(List<EventLogFilter> filters);

    List<EventLogFilter> getDefaultFilters();

    ShrinkSettings toShrinkSettings(List<EventLogFilter> filters);

    EventLogFilter createFilter(EventImportance importance, Boolean isError, Integer priority);

    EventFilterCriteria createCriteria(@Nullable String importance, @Nullable Boolean isError);
}
