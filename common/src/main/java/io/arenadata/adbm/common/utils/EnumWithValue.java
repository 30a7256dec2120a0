/*
 * Lets code read a constant's text form without knowing its enum type.
 */
package io.arenadata.adbm.common.utils;

/**
 * An enum whose constants carry a text value, the form in which they are stored or sent.
 */
public interface EnumWithValue {
    String getValue();
}
