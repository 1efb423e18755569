/*
 * Converts an event's property map into a list of EventSerializedProperty entries, each holding
 * the name, one of six type tags and the value as a string. toProperties keeps the map's iteration
 * order and delegates each entry to toProperty, which picks the tag and string form by the value's
 * exact runtime class. Any class not listed falls back to the string tag with toString, so
 * subclasses of listed types are written that way too.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.eventlog.clientapi.EventId;
import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.EventLevel;
import com.e1c.g5rt.eventlog.clientapi.EventName;
import com.e1c.g5rt.eventlog.clientapi.EventOperations;
import com.e1c.g5rt.eventlog.clientapi.EventPath;
import com.e1c.g5rt.eventlog.clientapi.EventType;
import com.e1c.g5rt.eventlog.common.EventSerializedProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The utility converts a map to a list of typed properties. To satisfy this requirement, properties are serialized
 * into the {@link EventSerializedProperty} model that describes the primitive types using string values.
 */
public final class EventPropertySerializer {

    private EventPropertySerializer() {
    }

    /**
     * Values must be non-null, since toProperty calls getClass on each one.
     */
    static List<EventSerializedProperty> toProperties(@Nonnull Map<String, Object> properties) {
        final List<EventSerializedProperty> result = new ArrayList<>(properties.size());
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            result.add(toProperty(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * Type tags stored beside each value; several source classes share one tag, e.g. Integer, Long
     * and Duration all use number.
     */
    static final String TYPE_STRING = "string";
    static final String TYPE_BOOL = "bool";
    static final String TYPE_INSTANT = "instant";
    static final String TYPE_NUMBER = "number";
    static final String TYPE_UUID = "uuid";
    static final String TYPE_ENUM = "enum";

    private static EventSerializedProperty toProperty(String name, Object value) {
        // Matching uses equals on the exact class rather than instanceof, so only these exact
        // types take the specific branches.
        final Class<?> clazz = value.getClass();
        if (EventId.class.equals(clazz)) {
            // Event identity types are stored under the string tag in their own serialized form,
            // EventId as a Base64 string.
            return new EventSerializedProperty(name, TYPE_STRING, ((EventId) value).serializeToBase64String());
        } else if (EventName.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_STRING, ((EventName) value).name());
        } else if (EventPath.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_STRING, ((EventPath) value).serialize());
        } else if (EventOperations.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_STRING, ((EventOperations) value).serialize());
        } else if (Byte.class.equals(clazz)) {
            // Byte values go under the string tag, unlike the other integral types, which use
            // number.
            return new EventSerializedProperty(name, TYPE_STRING, Byte.toString((Byte) value));
        } else if (String.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_STRING, value.toString());
        } else if (UUID.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_UUID, value.toString());
        } else if (Boolean.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_BOOL, Boolean.toString((Boolean) value));
        } else if (Instant.class.equals(clazz)) {
            // Instants are written in UTC in ISO instant form, ending with Z.
            OffsetDateTime dateTime = ((Instant) value).atOffset(ZoneOffset.UTC);
            return new EventSerializedProperty(name, TYPE_INSTANT, dateTime.format(DateTimeFormatter.ISO_INSTANT));
        } else if (EventImportance.class.equals(clazz)) {
            // Enum-like types are stored by constant name under the enum tag.
            return new EventSerializedProperty(name, TYPE_ENUM, ((EventImportance) value).name());
        } else if (EventType.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_ENUM, ((EventType) value).name());
        } else if (EventLevel.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_ENUM, ((EventLevel) value).name());
        } else if (Integer.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_NUMBER, Integer.toString((Integer) value));
        } else if (Long.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_NUMBER, Long.toString((Long) value));
        } else if (Double.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_NUMBER, Double.toString((Double) value));
        } else if (Short.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_NUMBER, Short.toString((Short) value));
        } else if (Float.class.equals(clazz)) {
            return new EventSerializedProperty(name, TYPE_NUMBER, Float.toString((Float) value));
        } else if (BigDecimal.class.equals(clazz)) {
            // toPlainString avoids exponent notation, so very small or large decimals stay in
            // plain digits.
            return new EventSerializedProperty(name, TYPE_NUMBER, ((BigDecimal) value).toPlainString());
        } else if (Duration.class.equals(clazz)) {
            // Nanoseconds are divided into fractional milliseconds as a double, e.g. 1,500,000
            // nanos becomes 1.5 and is written as "1.5".
            final BigDecimal duration = BigDecimal.valueOf(((Duration) value).toNanos() / 1_000_000D);  // nanos to millis
            return new EventSerializedProperty(name, TYPE_NUMBER, duration.toPlainString());
        } else {
            // Fallback for any other class, written with toString under the string tag.
            return new EventSerializedProperty(name, TYPE_STRING, value.toString());
        }
    }
}
