/*
 * Null-aware checks: nullOrEmpty counts null as empty, and equalNames treats two nulls as equal
 * but never a null and a non-null.
 */
package com.alsara.util;

public class Strings {

    public static boolean nullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equalNames(final String name, final String other) {
        return name == null ? other == null : name.equals(other);
    }
}
