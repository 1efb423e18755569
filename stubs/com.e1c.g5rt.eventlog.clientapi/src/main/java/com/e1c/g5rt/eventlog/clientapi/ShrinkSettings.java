// Stand-in for the event log client API: the retention rules a log is shrunk by.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.List;

public record ShrinkSettings(List<ShrinkFilter> filters) {
  public static ShrinkSettings create(List<ShrinkFilter> filters) {
    return new ShrinkSettings(List.copyOf(filters));
  }
}
