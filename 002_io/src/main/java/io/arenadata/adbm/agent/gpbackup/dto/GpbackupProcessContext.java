/*
 * Lombok @Data on the three final fields gives a constructor taking them all, getters, value
 * equality and toString, but no setters.
 */
package io.arenadata.adbm.agent.gpbackup.dto;

import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;

import lombok.Data;

/**
 * What a gpbackup/gprestore process is started with: the operation it belongs to, the tool and the
 * full shell command.
 */
@Data
public class GpbackupProcessContext {
    private final String operationId;
    private final LogicalBackupCommandType commandType;
    private final String command;
}
