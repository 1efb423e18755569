// Stand-in for the host's instance API.
module com.e1c.chassis.app.instance.api {
  exports com.e1c.chassis.app.instance.api;
}
