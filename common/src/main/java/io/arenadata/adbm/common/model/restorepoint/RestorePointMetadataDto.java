/*
 * JSON holder with one LSN entry per segment and a set of database names; any duplicate names
 * collapse into one entry in the set.
 */
package io.arenadata.adbm.common.model.restorepoint;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What the create_restore_point function returns: the restore point LSN of each segment and the
 * databases present.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestorePointMetadataDto {
    private List<SegmentLsnDto> segments;
    private Set<String> databases;
}
