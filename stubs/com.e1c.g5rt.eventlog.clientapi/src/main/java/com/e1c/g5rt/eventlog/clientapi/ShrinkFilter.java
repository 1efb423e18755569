// Stand-in for the event log client API: one retention rule, its predicates all matched.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.List;

public record ShrinkFilter(List<ShrinkFilterPredicate> predicates, int priority) {
  public record ShrinkFilterPredicate(String property, Object value) {
  }
}
