/*
 * Gives the backup details of one segment: its id, host, role, backup name and two sizes.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "SegmentBackupInfo", description = "Backup of one segment")
@JsonTypeName("SegmentBackupInfo")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class SegmentBackupInfoDto {
    private Integer segmentId;
    private String host;
    /**
     * Role is free text here, not SegmentRoleDto, so its value is not checked against "p" or "m".
     */
    private String role;
    private String backupName;
    private Long databaseSize;
    private Long repoSize;
}
