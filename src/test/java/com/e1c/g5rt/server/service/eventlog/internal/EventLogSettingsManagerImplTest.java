/*
 * Tests EventLogFilterService as the host wires it: filters to and from JSON, filters turned into
 * shrink settings, and export criteria built from importance names. A filter is written as a JSON
 * object held as a string inside a JSON array, and parsing reads several such arrays written one
 * after another.
 */
package com.e1c.g5rt.server.service.eventlog.internal;

import static com.e1c.g5rt.eventlog.clientapi.EventImportance.CRITICAL;
import static com.e1c.g5rt.eventlog.clientapi.EventImportance.GENERAL;
import static com.e1c.g5rt.eventlog.clientapi.EventImportance.MAJOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.eventlog.clientapi.ShrinkFilter;
import com.e1c.g5rt.eventlog.clientapi.ShrinkFilter.ShrinkFilterPredicate;
import com.e1c.g5rt.eventlog.clientapi.ShrinkSettings;
import com.e1c.g5rt.server.service.eventlog.EventFilterCriteria;
import com.e1c.g5rt.server.service.eventlog.EventLogFilter;
import com.e1c.g5rt.server.service.eventlog.EventLogFilterService;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * EventLogFilterService as the host wires it: filter JSON, retention defaults and export criteria.
 */
class EventLogSettingsManagerImplTest extends HostedTest {
  @Test
  void filtersRoundTripThroughJsonArraysOfStrings() {
    final EventLogFilterService service = bean(EventLogFilterService.class);
    // createFilter(MAJOR, true, 7) becomes one array element whose string holds an object with
    // importance, isError, keepDays and version 1.
    final String json = service.serializeFilters(List.of(service.createFilter(MAJOR, true, 7)));
    assertEquals("[\"{\\\"importance\\\":\\\"MAJOR\\\",\\\"isError\\\":true,\\\"keepDays\\\":7,\\\"version\\\":1}\"]", json);

    // Two arrays in one input; the second filter has no version and reads as version 1.
    final List<EventLogFilter> parsed = service.parseFilters(json + "[\"{\\\"importance\\\":\\\"CRITICAL\\\"}\"]");
    // The third createFilter argument is written as keepDays and read back through getPriority, so
    // 7 appears under both names.
    assertEquals(List.of(MAJOR, true, 7), List.of(parsed.get(0).getImportance(), parsed.get(0).getIsError(),
      parsed.get(0).getPriority()));
    assertEquals(CRITICAL, parsed.get(1).getImportance());
    assertEquals(1, ((EventLogSettingImpl) parsed.get(1)).getVersion());
    // Both arrays are read into one list in input order, giving two filters.
    assertEquals(2, parsed.size());
  }

  @Test
  void defaultFiltersGiveShrinkPredicatesAndPriorities() {
    final EventLogFilterService service = bean(EventLogFilterService.class);
    // The default filters give one filter for each importance, CRITICAL, MAJOR then GENERAL, each
    // with -1, and a last filter with no predicates and 30; the order of the filters is part of
    // the expected value.
    assertEquals(ShrinkSettings.create(List.of(
        new ShrinkFilter(List.of(new ShrinkFilterPredicate("_Importance", CRITICAL)), -1),
        new ShrinkFilter(List.of(new ShrinkFilterPredicate("_Importance", MAJOR)), -1),
        new ShrinkFilter(List.of(new ShrinkFilterPredicate("_Importance", GENERAL)), -1),
        new ShrinkFilter(List.of(), 30))),
      service.toShrinkSettings(service.getDefaultFilters()));
    // An isError of false still yields an _IsError predicate after the _Importance one, so false
    // is a condition to match and not a missing value.
    assertEquals(List.of(new ShrinkFilterPredicate("_Importance", MAJOR), new ShrinkFilterPredicate("_IsError", false)),
      service.toShrinkSettings(List.of(service.createFilter(MAJOR, false, 5))).filters().get(0).predicates());
  }

  @Test
  void criteriaComeFromAConstantNameOnly() {
    final EventLogFilterService service = bean(EventLogFilterService.class);
    // The importance is given as an enum constant's name; the error flag passes through unchanged.
    final EventFilterCriteria criteria = service.createCriteria("MAJOR", true);
    assertEquals(MAJOR, criteria.getImportance());
    assertEquals(true, criteria.getIsError());
    // A null name and an empty name both give a null importance.
    assertNull(service.createCriteria(null, null).getImportance());
    assertNull(service.createCriteria("", false).getImportance());
    // Names are matched exactly: lower-case major is rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> service.createCriteria("major", null));
  }
}
