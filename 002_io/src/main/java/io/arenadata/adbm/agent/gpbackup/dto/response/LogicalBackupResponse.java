/*
 * Instances are built only through the Lombok builder. Any field not set on the builder stays
 * null, or 0 for exitCode, and no setters exist afterwards.
 */
package io.arenadata.adbm.agent.gpbackup.dto.response;

import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Outcome of one gpbackup/gprestore process as the executor saw it.
 */
@Getter
@Builder
@ToString
public class LogicalBackupResponse {
    private final LogicalBackupCommandStatus status;
    private final int exitCode;
    private final String successMessage;
    private final String errorMessage;
    private final String command;
}
