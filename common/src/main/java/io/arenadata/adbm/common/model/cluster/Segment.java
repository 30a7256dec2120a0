/*
 * Pairs a segment's id and configuration row with its pgBackRest backup details. backupInfo may be
 * null, since the builder and the no-arg constructor leave it unset.
 */
package io.arenadata.adbm.common.model.cluster;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One segment instance and, once backed up, the backup taken of it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Segment {
    private Integer segmentId;
    private SegmentConfiguration configuration;
    private BackupInfoDetail backupInfo;
}
