/*
 * Reads and writes S3 storage settings with jOOQ, keyed by backup storage id together with
 * version, so one backup storage can have one row per version. create inserts a record and hands
 * back the stored row; the certificate update, the single lookup and the delete match both key
 * columns, while getByBackupStorageId returns the rows of every version.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.db.model.tables.S3Storage.S3_STORAGE;

import io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper.S3StorageMapper;
import io.arenadata.adbm.core.repository.pg.S3StorageRepository;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class S3StorageRepositoryImpl implements S3StorageRepository {
    private final DSLContext dsl;
    private final S3StorageMapper mapper;

    @Override
    public S3StorageRecord create(S3StorageRecord s3StorageRecord) {
        // returning() with fetchOne gives back the inserted row as the database stored it,
        // including any values it filled in itself.
        return dsl.insertInto(S3_STORAGE)
                .set(s3StorageRecord)
                .returning()
                .fetchOne();
    }

    @Override
    public void updateCertificateId(int backupStorageId, int version, int certificateId) {
        // Changes only the CA certificate reference of the matching version; when nothing matches,
        // no row changes and no error is raised.
        dsl.update(S3_STORAGE)
                .set(S3_STORAGE.CA_CERT_ID, certificateId)
                .where(S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId)
                        .and(S3_STORAGE.BACKUP_STORAGE_VERSION.eq(version)))
                .execute();
    }

    @Override
    public List<S3StorageRecord> getByBackupStorageId(int backupStorageId) {
        return dsl.selectFrom(S3_STORAGE)
                .where(S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId))
                .fetchInto(S3StorageRecord.class);
    }

    @Override
    public Optional<S3StorageRecord> getByBackupStorageIdAndVersion(int backupStorageId, int version) {
        // fetchOptional gives an empty Optional when no row matches and throws when more than one
        // does.
        return dsl.selectFrom(S3_STORAGE)
                .where(S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId))
                .and(S3_STORAGE.BACKUP_STORAGE_VERSION.eq(version))
                .fetchOptional();
    }

    @Override
    public void delete(int backupStorageId, int version) {
        // Removes only the given version; rows for other versions of the same backup storage stay.
        dsl.deleteFrom(S3_STORAGE)
                .where(S3_STORAGE.BACKUP_STORAGE_ID.eq(backupStorageId)
                        .and(S3_STORAGE.BACKUP_STORAGE_VERSION.eq(version)))
                .execute();
    }
}
