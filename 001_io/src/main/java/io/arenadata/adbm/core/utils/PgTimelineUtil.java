/*
 * Reads a segment's PostgreSQL timeline id either from a restore point map JSON or from a backup's
 * topology JSON. Both methods parse with Vert.x Json and throw IllegalArgumentException when the
 * segment has no entry.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;

import io.vertx.core.json.Json;

/**
 * The PostgreSQL timeline of a segment: the one its restore point's WAL file names, or the one its
 * backup was taken on.
 */
public final class PgTimelineUtil {
    private static final int TIMELINE_HEX_LENGTH = 8;

    private PgTimelineUtil() {
    }

    /**
     * The timeline is the first 8 hex digits of the WAL file name, e.g. 000000030000000000000005
     * gives 3.
     */
    public static int getPostgresTimelineIdFromRpMap(int segmentId, String rpMap) {
        // The first segment entry with this id wins. Hex digits go through Integer.parseInt base
        // 16, so 0000000A... gives 10, and a shorter or non-hex name throws.
        return Json.decodeValue(rpMap, RestorePointMetadataDto.class).getSegments().stream()
                .filter(segment -> segment.getSegId() == segmentId)
                .findFirst()
                .map(segment -> Integer.parseInt(segment.getXLog().substring(0, TIMELINE_HEX_LENGTH), 16))
                .orElseThrow(() -> new IllegalArgumentException("No restore point for segment " + segmentId));
    }

    public static int getPostgresTimelineIdFromBackup(int segmentId, String topology) {
        // Only configurations of this segment id that carry backup info count; the first one found
        // gives the timeline.
        return Json.decodeValue(topology, ClusterTopology.class).getSegmentHostConfigurations().stream()
                .flatMap(host -> host.getSegmentConfigurations().stream())
                .filter(segment -> segment.getSegmentId() == segmentId && segment.getBackupInfo() != null)
                .map(Segment::getBackupInfo)
                .findFirst()
                .map(backupInfo -> backupInfo.getTimelineId())
                .orElseThrow(() -> new IllegalArgumentException("No backup for segment " + segmentId));
    }
}
