// Stand-in for the maker's nullness annotations module.
module com.e1c.annotations {
  exports com.e1c.annotations;
}
