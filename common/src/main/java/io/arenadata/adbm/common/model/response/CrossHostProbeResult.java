/*
 * Holds a probe step's success flag and message; Lombok names the boolean getter isSuccess.
 */
package io.arenadata.adbm.common.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of one cross-host storage probe step.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CrossHostProbeResult {
    private boolean success;
    private String message;
}
