/*
 * Describes a restore point: its name and creation time, the backup it relies on (id,
 * configuration, type, status and start time), and the databases it covers.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "RestorePoint", description = "Restore point")
@JsonTypeName("RestorePoint")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestorePointDto {
    private Integer id;
    private String name;
    private Long creationTime;
    private String backupId;
    private ClusterBackupConfigVersionDto backupConfig;
    private BackupTypeDto backupType;
    private BackupStatusDto backupStatus;
    private Long backupStartTime;
    /**
     * A null list is dropped from JSON, but an empty list is still written as [], because NON_NULL
     * only skips nulls.
     */
    private List<String> databases;
    private Boolean isTableMetadataCollection;
}
