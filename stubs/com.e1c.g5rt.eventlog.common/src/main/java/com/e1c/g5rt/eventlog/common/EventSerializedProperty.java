// Stand-in for the event log common module: one event property as text with its type.
package com.e1c.g5rt.eventlog.common;

public record EventSerializedProperty(String name, String type, String value) {
}
