/*
 * Lombok data carrier with getters, setters and both constructors.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The backup configs whose backups the agents list, and for a single backup its info by segment.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GetBackupInfoRequest {
    private Set<BackupConfigEntity> backupConfigs;
    /**
     * One BackupInfoDetail per Integer key, so putting the same key twice keeps only the last
     * value.
     */
    private Map<Integer, BackupInfoDetail> segmentBackupInfoMap;
}
