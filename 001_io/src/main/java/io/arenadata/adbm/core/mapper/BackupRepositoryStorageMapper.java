/*
 * Turns a backup config storage wrapper into the agent's storage messages. Both public methods
 * branch on the storage type: s3 goes to S3BackupRepositoryStorageMapper, and every other type is
 * encoded as POSIX with a single path parameter. The public toMessage uses the wrapper's path,
 * while toStorageInfoMessage uses the storage's own path and adds the storage-info flag.
 */
package io.arenadata.adbm.core.mapper;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.enums.StorageType;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * The agent message of a backup repository of any storage type: s3 through
 * S3BackupRepositoryStorageMapper, posix as its path.
 */
@Component
@RequiredArgsConstructor
public class BackupRepositoryStorageMapper {
    private final S3BackupRepositoryStorageMapper s3BackupRepositoryStorageMapper;

    public ADBM.agent.BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper) {
        // Agent requests about a backup config use the wrapper's path, not the storage's own path.
        return toMessage(storageWrapper, true);
    }

    public ADBM.agent.GetStorageInfoRequest toStorageInfoMessage(BackupConfigStorageWrapper storageWrapper) {
        if (storageWrapper.getBackupStorage().getType() == StorageType.s3) {
            return s3BackupRepositoryStorageMapper.toStorageInfoMessage(storageWrapper);
        }
        // Storage info is requested for the storage's own path, so useFullPath is false. The posix
        // message is then repacked into a GetStorageInfoRequest.
        ADBM.agent.BackupRepositoryStorage storage = toMessage(storageWrapper, false);
        return ADBM.agent.GetStorageInfoRequest.newBuilder()
                .setStorageType(storage.getStorageType())
                .addAllStorageConfig(storage.getStorageConfigList())
                .setStorageInfoEnabled(storageWrapper.getBackupStorage().getStorageInfoEnabled())
                .build();
    }

    private ADBM.agent.BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper, boolean useFullPath) {
        if (storageWrapper.getBackupStorage().getType() == StorageType.s3) {
            return s3BackupRepositoryStorageMapper.toMessage(storageWrapper, useFullPath);
        }
        // Any type other than s3 lands here and is sent as POSIX with one config parameter named
        // path.
        return ADBM.agent.BackupRepositoryStorage.newBuilder()
                .setStorageType(ADBM.agent.BackupStorageType.POSIX)
                .setStorageId(storageWrapper.getBackupStorage().getId())
                .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                        .setName("path")
                        .setValue(useFullPath ? storageWrapper.getPath() : storageWrapper.getBackupStorage().getPath())
                        .build())
                .build();
    }
}
