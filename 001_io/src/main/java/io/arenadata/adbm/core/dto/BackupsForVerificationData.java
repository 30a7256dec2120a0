/*
 * Read-only holder with final fields, getters and an all-args constructor; the lists are stored as
 * given, not copied.
 */
package io.arenadata.adbm.core.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Backups to verify with the storages of their configs.
 */
@Getter
@AllArgsConstructor
public class BackupsForVerificationData {
    private final List<BackupEntity> backups;
    private final List<BackupConfigStorageWrapper> backupStorages;
}
