// Stand-in for the maker's module com.e1c.g5rt.appengine.core.eventlog.espi: the event log module only requires it.
module com.e1c.g5rt.appengine.core.eventlog.espi {
}
