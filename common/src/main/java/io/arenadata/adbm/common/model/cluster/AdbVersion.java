/*
 * Ties each supported major version number to the suffix appended to route names. fromValue maps a
 * parsed major number such as 7 to ADB_VERSION_7, whose suffix is "_v7".
 */
package io.arenadata.adbm.common.model.cluster;

/**
 * Major version of an ADB cluster. Camel routes written for a later version carry its route suffix
 * after the route name; version 6 routes have none.
 */
public enum AdbVersion {
    ADB_VERSION_6(6, ""),
    ADB_VERSION_7(7, "_v7");

    private final int value;
    private final String routeSuffix;

    AdbVersion(int value, String routeSuffix) {
        this.value = value;
        this.routeSuffix = routeSuffix;
    }

    public int getValue() {
        return value;
    }

    public String getRouteSuffix() {
        return routeSuffix;
    }

    public boolean isGp6() {
        return this == ADB_VERSION_6;
    }

    public static AdbVersion fromValue(int value) {
        for (AdbVersion version : values()) {
            // Any other major number, e.g. 5 or 8, falls through to the IllegalArgumentException.
            if (version.value == value) {
                return version;
            }
        }
        throw new IllegalArgumentException("Unsupported ADB major version: " + value);
    }
}
