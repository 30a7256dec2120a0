/*
 * Maps a segment id, an LSN and a WAL file name from JSON.
 */
package io.arenadata.adbm.common.model.restorepoint;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A segment's restore point LSN and the WAL file that holds it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SegmentLsnDto {
    private int segId;
    private String lsn;
    /**
     * Pins the JSON name to "xlog", regardless of how the getter name for xLog would otherwise be
     * read.
     */
    @JsonProperty("xlog")
    private String xLog;
}
