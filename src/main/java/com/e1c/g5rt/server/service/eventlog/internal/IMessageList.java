/*
 * Localized messages through the factory-made Messages instance; the one message reports an import
 * whose imported record count differs from the expected count.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
public interface IMessageList {

  IMessageList Messages = LocalizableFactory.create(IMessageList.class);

  @RuString({
    "Ошибка импорта журнала событий: число импортированных записей ({0}) отличается от ожидаемого ({1})"
  })
  String event_log_import_incorrect_row_count(int imported, int exported);
}
