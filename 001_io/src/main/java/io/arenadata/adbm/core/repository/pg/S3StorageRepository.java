/*
 * Declares access to s3 settings rows, which are versioned per backup storage. Every method but
 * create and the list lookup addresses a row by the pair of backupStorageId and version.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.List;
import java.util.Optional;

public interface S3StorageRepository {

    S3StorageRecord create(S3StorageRecord s3StorageRecord);

    void updateCertificateId(int backupStorageId, int version, int certificateId);

    List<S3StorageRecord> getByBackupStorageId(int backupStorageId);

    Optional<S3StorageRecord> getByBackupStorageIdAndVersion(int backupStorageId, int version);

    void delete(int backupStorageId, int version);
}
