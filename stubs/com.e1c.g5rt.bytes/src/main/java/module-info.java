// Stand-in for the maker's byte string module.
module com.e1c.g5rt.bytes {
  exports com.e1c.g5rt.bytes;
}
