// Stand-in for the event log client API: where an event happened, as path segments.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.List;

public record EventPath(List<String> segments) {
  public String serialize() {
    return String.join("/", segments);
  }
}
