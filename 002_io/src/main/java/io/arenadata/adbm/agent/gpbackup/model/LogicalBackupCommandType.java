/*
 * Maps each supported backup tool to its executable name, which is also used to build the
 * command-line search pattern for running processes.
 */
package io.arenadata.adbm.agent.gpbackup.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum LogicalBackupCommandType {
    GPBACKUP("gpbackup"),
    GPRESTORE("gprestore");

    private final String command;

    /**
     * The match ignores case, so "GPRestore" gives GPRESTORE; null or any other name throws
     * IllegalArgumentException.
     */
    public static LogicalBackupCommandType fromValue(String value) {
        for (LogicalBackupCommandType type : values()) {
            if (type.getCommand().equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding logical backup command type for value: " + value);
    }
}
