/*
 * Holds one event log filter, made of an optional importance, an optional error flag, an optional
 * keepDays count exposed as the priority, and a format version, and maps it to and from JSON under
 * fixed keys with Jackson. Jackson builds it through the annotated constructor, so a JSON object
 * without a version leaves the field null while getVersion still reports DEFAULT_VERSION. The
 * public constructors always set version 1.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.server.service.eventlog.EventLogFilter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The implementation of {@link EventLogFilter}
 */
public final class EventLogSettingImpl implements EventLogFilter {
    private static final String IMPORTANCE_KEY = "importance";
    private static final String IS_ERROR_KEY = "isError";
    private static final String KEEP_DAYS_KEY = "keepDays";
    private static final String VERSION_KEY = "version";
    /**
     * Written by both public constructors and returned by getVersion whenever the stored version
     * is null.
     */
    private static final Integer DEFAULT_VERSION = 1;

    @Nullable
    private final EventImportance importance;
    @Nullable
    private final Boolean isError;
    @Nullable
    private final Integer keepDays;
    private final Integer version;

    /**
     * Constructs event log setting.
     *
     * @param importance the importance level, may be <code>null</code>
     * @param isError    flag denoting that setting applies to errors only
     * @param keepDays   time interval in days during which events are kept
     */
    @JsonCreator
    EventLogSettingImpl(
            @Nullable @JsonProperty(IMPORTANCE_KEY) EventImportance importance,
            @Nullable @JsonProperty(IS_ERROR_KEY) Boolean isError,
            @Nullable @JsonProperty(KEEP_DAYS_KEY) Integer keepDays,
            @JsonProperty(VERSION_KEY) Integer version
    ) {
        this.importance = importance;
        this.isError = isError;
        this.keepDays = keepDays;
        this.version = version;
    }

    public EventLogSettingImpl(@Nullable EventImportance importance, @Nullable Boolean isError, @Nullable Integer keepDays) {
        this(importance, isError, keepDays, DEFAULT_VERSION);
    }

    /**
     * Importance-only filter with no error flag and no keepDays, as used for the default
     * importance filters.
     */
    public EventLogSettingImpl(EventImportance importance) {
        this(importance, null, null, DEFAULT_VERSION);
    }

    @Override
    @Nullable
    @JsonGetter(IMPORTANCE_KEY)
    public EventImportance getImportance() {
        return importance;
    }

    @Override
    @Nullable
    @JsonGetter(IS_ERROR_KEY)
    public Boolean getIsError() {
        return isError;
    }

    /**
     * The keepDays value is written under the keepDays key but read through getPriority; a null
     * here becomes priority -1 in EventLogSettingsManagerImpl.
     */
    @Override
    @Nullable
    @JsonGetter(KEEP_DAYS_KEY)
    public Integer getPriority() {
        return keepDays;
    }

    @JsonGetter(VERSION_KEY)
    public Integer getVersion() {
        // A filter read from JSON without a version key still serializes as version 1.
        return this.version == null ? DEFAULT_VERSION : this.version;
    }
}
