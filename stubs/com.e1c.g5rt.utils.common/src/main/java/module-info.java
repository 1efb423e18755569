// Stand-in for the maker's common utilities: preconditions, strings, files and the time service.
module com.e1c.g5rt.utils.common {
  exports com.e1c.g5rt.utils.common;
  exports com.e1c.g5rt.utils.common.io;
  exports com.e1c.g5rt.utils.common.time;
}
