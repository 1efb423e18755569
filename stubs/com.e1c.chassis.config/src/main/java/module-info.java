// Stand-in for the maker's module com.e1c.chassis.config: the event log module only requires it.
module com.e1c.chassis.config {
}
