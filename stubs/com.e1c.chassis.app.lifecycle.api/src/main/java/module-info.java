// Stand-in for the host's lifecycle annotations.
module com.e1c.chassis.app.lifecycle.api {
  exports com.e1c.chassis.app.lifecycle.api;
}
