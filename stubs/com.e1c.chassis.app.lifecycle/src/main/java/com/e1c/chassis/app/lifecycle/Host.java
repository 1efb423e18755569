// Stand-in for the application server's host: it creates the Spring context with the server's
// beans, scans the event log module, and calls the @Activate and @Deactivate methods of its beans.
package com.e1c.chassis.app.lifecycle;

import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.g5rt.server.appmanager.archive.ArchiveStorage;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.utils.common.time.ITimeService;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class Host implements AutoCloseable {
  private static final Logger LOG = LoggerFactory.getLogger(Host.class);
  private static final String EVENT_LOG_PACKAGE = "com.e1c.g5rt.server.service.eventlog";

  private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

  private Host(Path dataDirectory) {
    IInstance instance = () -> dataDirectory;
    context.registerBean(IInstance.class, () -> instance);
    context.registerBean(ITimeService.class, () -> new ITimeService() {});
    context.registerBean(AppManagerSystem.class);
    context.registerBean(ArchiveStorage.class);
    context.scan(EVENT_LOG_PACKAGE);
    context.refresh();
  }

  /**
   * Starts the module with {@code dataDirectory} as the instance's data directory.
   */
  public static Host start(Path dataDirectory) {
    Host host = new Host(dataDirectory);
    host.callAll(Activate.class, Arrays.asList(host.context.getBeanDefinitionNames()));
    LOG.info("Started {} on {}", EVENT_LOG_PACKAGE, dataDirectory);
    return host;
  }

  public AnnotationConfigApplicationContext context() {
    return context;
  }

  /**
   * Deactivates the beans in reverse order, then closes the context.
   */
  @Override
  public void close() {
    List<String> names = Arrays.asList(context.getBeanDefinitionNames());
    Collections.reverse(names);
    callAll(Deactivate.class, names);
    context.close();
    LOG.info("Stopped {}", EVENT_LOG_PACKAGE);
  }

  private void callAll(Class<? extends Annotation> annotation, List<String> beanNames) {
    for (String name : beanNames) {
      Object bean = context.getBean(name);
      for (Method method : bean.getClass().getDeclaredMethods()) {
        if (method.isAnnotationPresent(annotation)) {
          try {
            method.setAccessible(true);
            method.invoke(bean);
          } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
          } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
          }
        }
      }
    }
  }

  /**
   * Starts the module on the data directory given as the only argument, then stops it.
   */
  public static void main(String[] args) {
    try (Host host = start(Path.of(args[0]))) {
      LOG.info("Beans: {}", String.join(", ", host.context.getBeanDefinitionNames()));
    }
  }
}
