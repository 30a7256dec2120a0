/*
 * Wraps the storage list so it serializes as one object with a single backupStorages field.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The storages a request names, as one value.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupStorageList {
    private List<BackupConfigStorageWrapper> backupStorages;
}
