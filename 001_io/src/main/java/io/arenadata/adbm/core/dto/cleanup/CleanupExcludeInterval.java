/*
 * Both bounds are LocalDateTime without a zone, so they compare correctly only with times in the
 * same zone.
 */
package io.arenadata.adbm.core.dto.cleanup;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A time span whose backups and restore points a cleanup keeps; both bounds are inclusive.
 */
@Data
@AllArgsConstructor
public class CleanupExcludeInterval {
    private LocalDateTime from;
    private LocalDateTime to;
}
