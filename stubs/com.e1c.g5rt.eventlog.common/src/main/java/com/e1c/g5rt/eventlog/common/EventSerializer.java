// Stand-in for the event log common module: turns an event into typed text properties and back.
package com.e1c.g5rt.eventlog.common;

import com.e1c.g5rt.eventlog.clientapi.EventImportance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.threeten.bp.Instant;

public final class EventSerializer {
  private EventSerializer() {
  }

  public static List<EventSerializedProperty> serialize(Map<String, Object> event) {
    final List<EventSerializedProperty> result = new ArrayList<>(event.size());
    event.forEach((name, value) -> result.add(new EventSerializedProperty(name, typeOf(value),
      value instanceof Enum<?> constant ? constant.name()
        : value instanceof BigDecimal number ? number.toPlainString() : value.toString())));
    return result;
  }

  private static String typeOf(Object value) {
    if (value instanceof Boolean) {
      return "bool";
    } else if (value instanceof Instant) {
      return "instant";
    } else if (value instanceof Number) {
      return "number";
    } else if (value instanceof UUID) {
      return "uuid";
    } else if (value instanceof Enum) {
      return "enum";
    }
    return "string";
  }

  /**
   * Numbers come back as BigDecimal, and an enum name as its EventImportance where it names one.
   */
  public static Map<String, Object> deserialize(List<EventSerializedProperty> properties) {
    final Map<String, Object> event = new LinkedHashMap<>();
    for (EventSerializedProperty property : properties) {
      final String value = property.value();
      event.put(property.name(), switch (property.type()) {
        case "bool" -> Boolean.valueOf(value);
        case "instant" -> Instant.parse(value);
        case "number" -> new BigDecimal(value);
        case "uuid" -> UUID.fromString(value);
        case "enum" -> importance(value);
        default -> value;
      });
    }
    return event;
  }

  private static Object importance(String name) {
    for (EventImportance importance : EventImportance.values()) {
      if (importance.name().equals(name)) {
        return importance;
      }
    }
    return name;
  }
}
