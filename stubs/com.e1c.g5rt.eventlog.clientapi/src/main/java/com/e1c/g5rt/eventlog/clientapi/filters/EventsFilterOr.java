// Stand-in for the event log client API: matches any of its expressions.
package com.e1c.g5rt.eventlog.clientapi.filters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EventsFilterOr implements IEventsFilterExpression {
  private final List<IEventsFilterExpression> expressions = new ArrayList<>();

  EventsFilterOr() {
  }

  public EventsFilterOr add(IEventsFilterExpression expression) {
    expressions.add(expression);
    return this;
  }

  @Override
  public boolean test(Map<String, Object> event) {
    return expressions.stream().anyMatch(expression -> expression.test(event));
  }
}
