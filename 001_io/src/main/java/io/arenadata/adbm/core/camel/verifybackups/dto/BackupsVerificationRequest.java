/*
 * Lombok data carrier. The two lists are kept as given, with no copy or check, and isForRestore
 * defaults to false.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The backups a verify-backups route checks, with the storages they are kept in.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupsVerificationRequest {
    private List<BackupEntity> backups;
    private List<BackupConfigStorageWrapper> backupStorages;
    /**
     * Lombok makes the accessors isForRestore() and setForRestore().
     */
    private boolean isForRestore;
}
