/*
 * Parses pg_controldata text into a per-segment record of checkpoint and recovery positions,
 * looked up by the exact label texts below.
 */
package io.arenadata.adbm.common.utils;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The fields of {@code pg_controldata} output that the manager reads, for one segment instance.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ControlData {
    /**
     * Labels must match the tool's output exactly, apart from surrounding whitespace.
     */
    private static final String LATEST_CHECKPOINT_LOCATION = "Latest checkpoint location";
    private static final String LATEST_CHECKPOINT_TIMELINE_ID = "Latest checkpoint's TimeLineID";
    private static final String MIN_RECOVERY_ENDING_LOCATION = "Minimum recovery ending location";

    private int segmentId;
    private String role;
    private String latestCheckpointLSN;
    private Integer latestCheckpointTimelineId;
    private String minRecoveryEndingLSN;

    /**
     * Parses the "name: value" lines of pg_controldata. A field whose line is missing stays null.
     */
    public static ControlData parseControlData(String output, int segmentId, String role) {
        Map<String, String> values = new HashMap<>();
        if (output != null) {
            // \R splits on any line break, so output with either \n or \r\n works.
            for (String line : output.split("\\R")) {
                // Only the first colon separates name from value, so values that contain colons
                // stay whole. Lines without a colon, or starting with one, are skipped, and a
                // repeated label keeps its last value.
                int separatorIndex = line.indexOf(':');
                if (separatorIndex > 0) {
                    values.put(line.substring(0, separatorIndex).trim(), line.substring(separatorIndex + 1).trim());
                }
            }
        }
        // For example, "Latest checkpoint's TimeLineID:   1" gives 1; a non-numeric value throws
        // NumberFormatException.
        String timelineId = values.get(LATEST_CHECKPOINT_TIMELINE_ID);
        return new ControlData(segmentId,
                role,
                values.get(LATEST_CHECKPOINT_LOCATION),
                timelineId == null || timelineId.isEmpty() ? null : Integer.valueOf(timelineId),
                values.get(MIN_RECOVERY_ENDING_LOCATION));
    }
}
