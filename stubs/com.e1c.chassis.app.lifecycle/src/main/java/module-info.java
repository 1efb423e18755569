// Stand-in for the application server's host: starts the event log module's Spring components.
module com.e1c.chassis.app.lifecycle {
  requires transitive spring.context;
  requires spring.beans;
  requires com.e1c.chassis.app.lifecycle.api;
  requires com.e1c.chassis.app.instance.api;
  requires com.e1c.g5rt.utils.common;
  requires com.e1c.g5rt.server.appmanager.system;
  requires com.e1c.g5rt.server.appmanager.archive;
  requires org.slf4j;
  exports com.e1c.chassis.app.lifecycle;
}
