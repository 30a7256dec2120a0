/*
 * Per-segment restore outcome, created through a Lombok builder. For the boolean field isMirror,
 * Lombok generates the accessors isMirror() and setMirror().
 */
package io.arenadata.adbm.common.model.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Result of restoring one segment; restoreFinish is epoch milliseconds.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestoreDetail {
    private String stanza;
    private int segmentId;
    private boolean isMirror;
    private String message;
    private long restoreFinish;
}
