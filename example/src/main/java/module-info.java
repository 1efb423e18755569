/**
 * The README's example: imports a data.json file into an application's event log and writes the
 * log to standard output.
 */
module com.e1c.g5rt.server.service.eventlog.example {
  requires com.e1c.g5rt.server.service.eventlog;
  requires com.e1c.chassis.app.lifecycle;
}
