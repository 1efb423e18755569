// Stand-in for the server instance's lifecycle module: its shared lifecycle logger.
module com.e1c.g5rt.server.instance.lifecycle {
  requires transitive org.slf4j;
  exports com.e1c.g5rt.server.instance.lifecycle;
}
