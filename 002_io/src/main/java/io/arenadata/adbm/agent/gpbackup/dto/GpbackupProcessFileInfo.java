/*
 * Immutable record tying an operation id and a command type to that process's output and error
 * files.
 */
package io.arenadata.adbm.agent.gpbackup.dto;

import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;

import java.io.File;

import lombok.Data;

@Data
public class GpbackupProcessFileInfo {
    private final String operationId;
    private final LogicalBackupCommandType commandType;
    private final File outputFile;
    private final File errorFile;
}
