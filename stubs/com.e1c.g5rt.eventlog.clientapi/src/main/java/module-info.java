// Stand-in for the event log client API: events, search, filters, import, export and shrink settings.
module com.e1c.g5rt.eventlog.clientapi {
  requires transitive org.threeten.bp;
  exports com.e1c.g5rt.eventlog.clientapi;
  exports com.e1c.g5rt.eventlog.clientapi.filters;
}
