/*
 * Holds a restore point row plus its backup's GUID, type, status, start time and databases as a
 * mutable bean with setters and no builder; equality and hashing use every field.
 */
package io.arenadata.adbm.core.repository.pg.entity.restorepoint;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"id", "rpName", "creationTime", "backupGuid", "clusterId", "backupConfigId", "backupType", "backupStatus", "backupStartTime", "databases", "repositoryPath", "isTableMetadataCollection"})})
@Getter
@Setter
public class RestorePointWithBackupInfoEntity {
    private Integer id;
    private String rpName;
    private LocalDateTime creationTime;
    private UUID backupGuid;
    private Integer clusterId;
    private Integer backupConfigId;
    private BackupType backupType;
    private BackupStatus backupStatus;
    private LocalDateTime backupStartTime;
    // A Set, so repeated database names collapse into one.
    private Set<String> databases;
    private String repositoryPath;
    private Boolean isTableMetadataCollection;
}
