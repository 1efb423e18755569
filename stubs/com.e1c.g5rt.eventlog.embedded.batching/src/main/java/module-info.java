// Stand-in for the embedded event log storage with batched writes.
module com.e1c.g5rt.eventlog.embedded.batching {
  requires transitive com.e1c.g5rt.eventlog.common;
  requires transitive com.e1c.g5rt.utils.common;
  requires com.fasterxml.jackson.databind;
  exports com.e1c.g5rt.eventlog.embedded.batching;
}
