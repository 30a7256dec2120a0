/*
 * Lombok @Data over final fields gives a two-argument constructor, getters and value equality.
 */
package io.arenadata.adbm.agent.gpbackup.dto;

import lombok.Data;

/**
 * Exit code and error text of a failed gpbackup/gprestore command.
 */
@Data
public class LogicalBackupError {
    private final int code;
    private final String message;
}
