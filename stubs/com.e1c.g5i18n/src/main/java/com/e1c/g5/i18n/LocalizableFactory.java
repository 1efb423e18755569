// Stand-in for the maker's localization runtime: answers each message method with its text.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;

public final class LocalizableFactory {
  private LocalizableFactory() {
  }

  /**
   * Each method returns the lines of its {@link RuString}, with {i} replaced by argument i.
   */
  public static <T> T create(Class<T> messages) {
    return messages.cast(Proxy.newProxyInstance(messages.getClassLoader(), new Class<?>[] {messages},
      (proxy, method, args) -> {
        String text = String.join("\n", method.getAnnotation(RuString.class).value());
        for (int i = 0; args != null && i < args.length; i++) {
          text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
      }));
  }
}
