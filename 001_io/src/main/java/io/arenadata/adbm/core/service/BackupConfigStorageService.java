/*
 * Spring service that wraps one repository lookup by backup config id; the repository returns an
 * Optional, which is turned into null here, so callers must test the result for null.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.BackupConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class BackupConfigStorageService {
    private final BackupConfigStorageRepository backupConfigStorageRepository;

    /**
     * The storage the config writes to, or null.
     */
    public BackupConfigStorageWrapper getByBackupConfigId(int backupConfigId) {
        return backupConfigStorageRepository.getByBackupConfigId(backupConfigId).orElse(null);
    }
}
