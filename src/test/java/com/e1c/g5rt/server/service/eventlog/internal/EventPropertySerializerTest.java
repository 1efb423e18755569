/*
 * Checks that toProperties turns each entry of an event map into a name, type and text property,
 * one per entry and in the map's order.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e1c.g5rt.eventlog.clientapi.EventImportance;
import com.e1c.g5rt.eventlog.clientapi.EventName;
import com.e1c.g5rt.eventlog.common.EventSerializedProperty;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

class EventPropertySerializerTest {
  @Test
  void eachValueGetsItsTypeAndText() {
    final UUID uuid = UUID.fromString("123e4567-e89b-12d3-a456-426614174000");
    // A LinkedHashMap keeps insertion order, so the expected list can be compared element by
    // element.
    final Map<String, Object> event = new LinkedHashMap<>();
    event.put("name", new EventName("Login"));
    event.put("byte", (byte) 7);
    event.put("uuid", uuid);
    event.put("bool", true);
    // Epoch second 0 is written as the ISO-8601 text of the epoch instant, typed instant.
    event.put("date", Instant.ofEpochSecond(0));
    event.put("importance", EventImportance.MAJOR);
    event.put("long", 5L);
    event.put("decimal", new BigDecimal("1E+3"));
    event.put("duration", Duration.ofNanos(1_500_000));
    event.put("other", new StringBuilder("text"));
    // Worked values: a byte is typed string, 1E+3 is written in plain form as 1000, and 1,500,000
    // nanoseconds becomes 1.5, so a duration is written in milliseconds; an unlisted type such as
    // StringBuilder is written as a string of its text.
    assertEquals(List.of(
      new EventSerializedProperty("name", "string", "Login"),
      new EventSerializedProperty("byte", "string", "7"),
      new EventSerializedProperty("uuid", "uuid", uuid.toString()),
      new EventSerializedProperty("bool", "bool", "true"),
      new EventSerializedProperty("date", "instant", "1970-01-01T00:00:00Z"),
      new EventSerializedProperty("importance", "enum", "MAJOR"),
      new EventSerializedProperty("long", "number", "5"),
      new EventSerializedProperty("decimal", "number", "1000"),
      new EventSerializedProperty("duration", "number", "1.5"),
      new EventSerializedProperty("other", "string", "text")), EventPropertySerializer.toProperties(event));
  }
}
