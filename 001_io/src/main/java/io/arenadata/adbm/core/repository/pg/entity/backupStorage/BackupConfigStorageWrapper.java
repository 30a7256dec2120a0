/*
 * Bundles the storage records behind one backup config so callers get the storage, its version's
 * s3 settings, its certificate and its status together. The same wrapper appears in
 * BackupConfigEntity and in BackupStorageList.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupStorage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The storage a backup config writes to: the link row, the storage version it names, and for s3
 * its settings and CA certificate. clusterId is set only where the query reads it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BackupConfigStorageWrapper {
    private Integer clusterId;
    private BackupConfigStorageRecord backupConfigStorage;
    private BackupStorageRecord backupStorage;
    /**
     * s3Storage and certificate are filled only for s3 storage.
     */
    private S3StorageRecord s3Storage;
    private CertificateRecord certificate;
    private StorageStatus storageStatus;

    /**
     * The repository path: the storage path joined with the config's relative path by one "/",
     * as the restore queries build it.
     */
    @JsonIgnore
    public String getPath() {
        // Requires backupStorage to be non-null. Trailing slashes are stripped: "/data/" becomes
        // "/data", and a null path becomes "".
        String storagePath = backupStorage.getPath() == null ? "" : backupStorage.getPath().replaceAll("/+$", "");
        // Requires backupConfigStorage and its relativePath to be non-null. Leading slashes are
        // stripped: "/data/" plus "//cl1" gives "/data/cl1", and a null storage path gives "/cl1".
        return storagePath + "/" + backupConfigStorage.getRelativePath().replaceAll("^/+", "");
    }
}
