/*
 * Single-field Lombok holder. Because the flag is a primitive boolean, it is false after the
 * no-arg constructor.
 */
package io.arenadata.adbm.core.camel.adpg.restore.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The AWAIT_SEGMENT_READY request data: whether the agent waits for the recovery-ready file.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AwaitSegmentReadyRequestDto {
    private boolean useRecoveryReadyFile;
}
