/*
 * Links backup configs to storages: rows are read by storage or by backup config, created, and
 * updated with an action id or a storage version. getOutdated returns the links of given clusters
 * and backup configs; one overload also takes a map of lower bounds per backup config.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public interface BackupConfigStorageRepository {

    List<BackupConfigStorageRecord> getByStorageId(int storageId);

    Optional<BackupConfigStorageWrapper> getByBackupConfigId(int backupConfigId);

    List<BackupConfigStorageWrapper> getOutdated(int clusterId, List<Integer> backupConfigIds);

    List<BackupConfigStorageWrapper> getOutdated(List<Integer> clusterIds, List<Integer> backupConfigIds, Map<Integer, Integer> backupConfigLowerBounds);

    BackupConfigStorageRecord create(BackupConfigStorageRecord backupConfigStorage);

    void updateActionId(int backupConfigId, UUID actionId);

    void updateStorageVersion(int backupConfigId, int storageVersion);
}
