/**
 * Declares the event log server module. It exports only the public event log API package and keeps
 * the implementation in the internal package. That package is opened for reflection to Spring, the
 * lifecycle framework, Jackson and the i18n library. Modules marked transitive, such as Spring and
 * the event log client and common APIs, can be read by any module that requires this one.
 */
module com.e1c.g5rt.server.service.eventlog {

  requires com.e1c.g5rt.app.manager.lifecycle.spi;
  requires com.e1c.g5rt.server.instance.lifecycle;

  requires transitive spring.beans;
  requires transitive spring.context;
  requires transitive spring.core;

  requires com.e1c.chassis.app.lifecycle.api;
  requires com.e1c.chassis.app.instance.api;
  requires com.e1c.chassis.config;
  requires com.google.common;
  requires org.slf4j;
  // Lombok is needed only at compile time, not at run time.
  requires static lombok;
  requires com.e1c.g5i18n;

  requires com.e1c.g5rt.appengine.core.context.rapi;
  requires transitive com.e1c.g5rt.appengine.core.variant.shared;
  requires com.e1c.g5rt.eventlog.embedded.xodus;
  requires com.e1c.g5rt.eventlog.embedded.batching;
  requires com.e1c.g5rt.utils.common;
  requires com.e1c.g5rt.bytes;
  requires com.e1c.g5rt.appengine.core.eventlog.espi;
  requires transitive com.e1c.g5rt.appengine.core.runtime.espi;
  requires com.fasterxml.jackson.annotation;
  requires com.fasterxml.jackson.databind;
  requires com.fasterxml.jackson.core;
  requires transitive com.e1c.g5rt.eventlog.common;
  requires transitive com.e1c.g5rt.eventlog.clientapi;

  requires com.e1c.g5rt.server.appmanager.system;
  requires com.e1c.g5rt.server.appmanager.archive;

  exports com.e1c.g5rt.server.service.eventlog;

  opens com.e1c.g5rt.server.service.eventlog.internal to
    spring.context,
    spring.beans,
    spring.core,
    com.e1c.chassis.app.lifecycle,
    com.fasterxml.jackson.databind,
    com.e1c.g5i18n;

  opens com.e1c.g5rt.server.service.eventlog.internal.application.lifecycle to spring.context, spring.beans, spring.core;
}
