// Stand-in for the server's archive storage: zip archives written and read with the JDK.
module com.e1c.g5rt.server.appmanager.archive {
  exports com.e1c.g5rt.server.appmanager.archive;
}
