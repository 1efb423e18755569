// Stand-in for the event log client API: an instant property within a closed period.
package com.e1c.g5rt.eventlog.clientapi.filters;

import java.util.Map;

import org.threeten.bp.Instant;

public final class EventsFilterRange implements IEventsFilterExpression {
  private final String property;
  private final Instant from;
  private final Instant till;

  EventsFilterRange(String property, Instant from, Instant till) {
    this.property = property;
    this.from = from;
    this.till = till;
  }

  @Override
  public boolean test(Map<String, Object> event) {
    return event.get(property) instanceof Instant value && !value.isBefore(from) && !value.isAfter(till);
  }
}
