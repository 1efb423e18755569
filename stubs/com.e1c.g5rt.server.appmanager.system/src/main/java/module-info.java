// Stand-in for the server's application manager: its component error registry and application tracker.
module com.e1c.g5rt.server.appmanager.system {
  requires transitive com.e1c.g5rt.appengine.core.variant.shared;
  requires org.slf4j;
  exports com.e1c.g5rt.server.appmanager.system;
}
