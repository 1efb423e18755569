// Stand-in for the event log client API: a condition on an event's properties.
package com.e1c.g5rt.eventlog.clientapi.filters;

import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.threeten.bp.Instant;

public interface IEventsFilterExpression extends Predicate<Map<String, Object>> {
  /**
   * Matches a stored instant from {@code from} to {@code till}, both included.
   */
  static EventsFilterRange range(String property, Instant from, Instant till) {
    return new EventsFilterRange(property, from, till);
  }

  static EventsFilterAnd and() {
    return new EventsFilterAnd();
  }

  static EventsFilterOr or() {
    return new EventsFilterOr();
  }

  /**
   * An enum constant, stored or given, compares by its name.
   */
  static IEventsFilterExpression equals(String property, Object value) {
    return event -> Objects.equals(plain(event.get(property)), plain(value));
  }

  private static Object plain(Object value) {
    return value instanceof Enum<?> constant ? constant.name() : value;
  }
}
