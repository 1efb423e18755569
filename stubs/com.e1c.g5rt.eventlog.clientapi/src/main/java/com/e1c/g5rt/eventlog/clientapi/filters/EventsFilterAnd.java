// Stand-in for the event log client API: matches all of its expressions; an empty one matches every event.
package com.e1c.g5rt.eventlog.clientapi.filters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EventsFilterAnd implements IEventsFilterExpression {
  private final List<IEventsFilterExpression> expressions = new ArrayList<>();

  EventsFilterAnd() {
  }

  public EventsFilterAnd add(IEventsFilterExpression expression) {
    expressions.add(expression);
    return this;
  }

  @Override
  public boolean test(Map<String, Object> event) {
    return expressions.stream().allMatch(expression -> expression.test(event));
  }
}
