// Stand-in for the event log common module: the per-application service and event serialization.
module com.e1c.g5rt.eventlog.common {
  requires transitive com.e1c.g5rt.eventlog.clientapi;
  exports com.e1c.g5rt.eventlog.common;
}
