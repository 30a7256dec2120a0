/*
 * Immutable holder for a finished process's exit code, output text and error text.
 */
package io.arenadata.adbm.agent.gpbackup.dto;

import lombok.Data;

@Data
public class GpbackupProcessResult {
    private final int exitCode;
    private final String outMessage;
    private final String errMessage;
}
