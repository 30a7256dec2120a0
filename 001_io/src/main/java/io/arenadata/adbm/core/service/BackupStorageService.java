/*
 * Declares two reads of a storage record by id, returning either the newest version or an exact
 * one, and a refresh of a config's storage state.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;

public interface BackupStorageService {

    BackupStorageRecord getByIdAndMaxVersion(int id);

    BackupStorageRecord getByIdAndVersion(int id, int version);

    /**
     * Asks the cluster's dispatcher for the sizes of the config's storage and stores them in
     * storage_state. Throws IllegalArgumentException when the config has no storage.
     */
    void updateStorageState(BackupConfigEntity backupConfig);
}
