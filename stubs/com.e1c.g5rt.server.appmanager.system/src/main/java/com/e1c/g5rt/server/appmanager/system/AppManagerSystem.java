// Stand-in for the server's application manager: its component error registry and application tracker.
package com.e1c.g5rt.server.appmanager.system;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppManagerSystem {
  private final ComponentErrorRegistry errorRegistry = new ComponentErrorRegistry();
  private final ApplicationTracker applicationTracker = new ApplicationTracker();

  public ComponentErrorRegistry getComponentErrorRegistry() {
    return errorRegistry;
  }

  public ApplicationTracker getApplicationTracker() {
    return applicationTracker;
  }

  /**
   * Keeps and logs the errors that components report for applications.
   */
  public static final class ComponentErrorRegistry {
    private static final Logger LOG = LoggerFactory.getLogger(ComponentErrorRegistry.class);
    private final Map<G5ApplicationId, List<String>> errors = new ConcurrentHashMap<>();

    public void registerError(G5ApplicationId appId, String componentName, Supplier<String> message) {
      String error = componentName + ": " + message.get();
      errors.computeIfAbsent(appId, id -> new CopyOnWriteArrayList<>()).add(error);
      LOG.error("Application {}: {}", appId.serializeToString(), error);
    }

    /**
     * @return the errors registered for the application, each as "component: message"
     */
    public List<String> getErrors(G5ApplicationId appId) {
      return List.copyOf(errors.getOrDefault(appId, List.of()));
    }
  }

  /**
   * Keeps which applications are in use.
   */
  public static final class ApplicationTracker {
    private final Set<G5ApplicationId> tracked = ConcurrentHashMap.newKeySet();

    public void track(G5ApplicationId appId) {
      tracked.add(appId);
    }

    public boolean isTracked(G5ApplicationId appId) {
      return tracked.contains(appId);
    }

    public void release(G5ApplicationId appId) {
      tracked.remove(appId);
    }
  }
}
