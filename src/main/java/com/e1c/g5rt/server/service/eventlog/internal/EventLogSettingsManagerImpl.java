/*
 * Serializes, parses, builds and converts event log filters. The stored form is a JSON array of
 * strings, each string being the JSON of one EventLogSettingImpl, so parseFilters reads back what
 * serializeFilters writes. toShrinkSettings turns each filter into a ShrinkFilter with optional
 * predicates on _Importance and _IsError and a priority taken from keepDays. The default set is
 * three importance filters plus one filter that keeps events for 30 days.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.ShrinkFilter;
import com.e1c.g5rt.eventlog.clientapi.ShrinkSettings;
import com.e1c.g5rt.server.service.eventlog.EventFilterCriteria;
import com.e1c.g5rt.server.service.eventlog.EventLogFilter;
import com.e1c.g5rt.server.service.eventlog.EventLogFilterService;
import com.e1c.g5rt.server.service.eventlog.EventLogStorageException;
import com.e1c.g5rt.utils.common.G5Strings;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Implementation of {@link EventLogFilterService}
 */
@Component("EventLog.EventLogSettingsManager")
public class EventLogSettingsManagerImpl implements EventLogFilterService {
    private static final Integer DEFAULT_KEEP_DAYS = 30;
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private static final TypeReference<EventLogSettingImpl> SETTINGS_TYPE = new TypeReference<EventLogSettingImpl>() {};

    @Override
    public String serializeFilters(List<EventLogFilter> filters) {
        final JsonFactory factory = objectMapper.getFactory();
        final StringWriter buffer = new StringWriter();
        try (JsonGenerator generator = factory.createGenerator(buffer)) {
            generator.writeStartArray();
            for (EventLogFilter filter : filters) {
                // Each filter becomes its own JSON text first, and that text is then written as
                // one string element, giving an array of quoted JSON objects; parseFilters undoes
                // the same two layers.
                final String row = objectMapper.writeValueAsString(filter);
                objectMapper.writeValue(generator, row);
            }
            generator.writeEndArray();
        } catch (IOException ex) {
            throw new EventLogStorageException(ex);
        }
        return buffer.toString();
    }

    @Override
    public List<EventLogFilter> parseFilters(String filters) {
        final List<EventLogFilter> settings = new ArrayList<>();
        final JsonFactory factory = objectMapper.getFactory();
        try (JsonParser parser = factory.createParser(filters)) {
            // Loops while tokens remain, so several top-level arrays in one string are merged into
            // one list; an empty string has no first token and yields an empty list.
            parser.nextToken();
            while (parser.hasCurrentToken()) {
                settings.addAll(readSettingsList(parser));
                // readSettingsList stops on the closing bracket without consuming it, so it is
                // skipped here before the next array is read.
                if (parser.hasCurrentToken() && parser.getCurrentToken().isStructEnd()) {
                    parser.nextToken();
                }
            }
        } catch (IOException ex) {
            throw new EventLogStorageException(ex);
        }
        return settings;
    }

    /**
     * Accepts the parser on an array start or already on its first element, reads each string
     * element and parses it into EventLogSettingImpl, and leaves the closing bracket as the
     * current token.
     */
    private static List<EventLogSettingImpl> readSettingsList(final JsonParser parser) throws IOException {
        if (parser.hasCurrentToken() && parser.getCurrentToken().isStructStart()) {
            parser.nextToken();
        }
        final List<EventLogSettingImpl> settings = new ArrayList<>();
        while (parser.hasCurrentToken() && !parser.getCurrentToken().isStructEnd()) {
            final String row = objectMapper.readValue(parser, String.class); // 1 token
            final EventLogSettingImpl setting = objectMapper.readValue(row, SETTINGS_TYPE);
            settings.add(setting);
            parser.nextToken();
        }
        return settings;
    }

    @Override
    public List<EventLogFilter> getDefaultFilters() {
        List<EventLogFilter> settings = new ArrayList<>();
        // Default importance filters carry no error flag and no keepDays, so each becomes priority
        // -1 in toShrinkSettings.
        settings.add(new EventLogSettingImpl(EventImportance.CRITICAL));
        settings.add(new EventLogSettingImpl(EventImportance.MAJOR));
        settings.add(new EventLogSettingImpl(EventImportance.GENERAL));
        // Only keepDays is set, so its ShrinkFilter has no predicates and priority 30.
        final EventLogFilter lifespanFilter = new EventLogSettingImpl(null, null, DEFAULT_KEEP_DAYS);
        settings.add(lifespanFilter);
        return settings;
    }

    @Override
    public ShrinkSettings toShrinkSettings(List<EventLogFilter> settings) {
        final List<ShrinkFilter> filters = new ArrayList<>(settings.size());
        for (EventLogFilter setting : settings) {
            final List<ShrinkFilter.ShrinkFilterPredicate> predicates = new ArrayList<>();
            if (setting.getImportance() != null) {
                predicates.add(new ShrinkFilter.ShrinkFilterPredicate("_Importance", setting.getImportance()));
            }
            if (setting.getIsError() != null) {
                predicates.add(new ShrinkFilter.ShrinkFilterPredicate("_IsError", setting.getIsError()));
            }
            // A missing keepDays maps to -1, e.g. the CRITICAL default gives one _Importance
            // predicate and priority -1.
            final int priority = setting.getPriority() == null ? -1 : setting.getPriority();
            filters.add(new ShrinkFilter(predicates, priority));
        }
        return ShrinkSettings.create(filters);
    }

    @Override
    public EventLogFilter createFilter(EventImportance importance, Boolean isError, Integer priority) {
        return new EventLogSettingImpl(importance, isError, priority);
    }

    @Override
    public EventFilterCriteria createCriteria(@Nullable String importance, @Nullable Boolean isError) {
        // A null or empty importance gives no importance criterion; any other text goes through
        // EventImportance.valueOf, which throws IllegalArgumentException for a name that is not a
        // constant.
        return new EventCriteriaImpl(G5Strings.isNotNullOrEmpty(importance) ? EventImportance.valueOf(importance) : null, isError);
    }
}
