/*
 * Turns a stored S3 backup storage setting into agent messages made of named string parameters.
 * The three-argument toMessage does the work. It adds ten fixed parameters in a set order, then
 * adds CA certificate and other optional parameters through addStorageConfigIfNotEmpty, which
 * drops null or empty values. The one-argument toMessage uses the wrapper's full path, while
 * toStorageInfoMessage uses the storage's own path and repackages the result as a storage-info
 * request.
 */
package io.arenadata.adbm.core.mapper;

import com.google.common.base.Strings;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import lombok.val;

import org.springframework.stereotype.Component;

/**
 * Spring-managed bean with no fields, so its methods depend only on the wrapper passed in.
 */
@Component
public class S3BackupRepositoryStorageMapper {

    /**
     * Backup messages use the wrapper's full path, because useFullPath is true.
     */
    public ADBM.agent.BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper) {
        return toMessage(storageWrapper, true);
    }

    public ADBM.agent.GetStorageInfoRequest toStorageInfoMessage(BackupConfigStorageWrapper storageWrapper) {
        // Built with useFullPath false, so the path parameter is the storage's base path. Only the
        // storage type and the parameter list are copied into the request, and the storage id is
        // not carried over.
        val backupRepositoryStorage = toMessage(storageWrapper, false);
        return ADBM.agent.GetStorageInfoRequest.newBuilder()
            .setStorageType(backupRepositoryStorage.getStorageType())
            .addAllStorageConfig(backupRepositoryStorage.getStorageConfigList())
            .setStorageInfoEnabled(storageWrapper.getBackupStorage().getStorageInfoEnabled())
            .build();
    }

    /**
     * Both paths come from the same wrapper: true reads storageWrapper.getPath() and false reads
     * getBackupStorage().getPath(). keyType, uriType, calculateChecksum and checksumAlgorithm are
     * dereferenced for getLiteral, so they must be non-null here. The other fixed values go to
     * setValue with no empty check.
     */
    public ADBM.agent.BackupRepositoryStorage toMessage(BackupConfigStorageWrapper storageWrapper, boolean useFullPath) {
        val s3Storage = storageWrapper.getS3Storage();
        ADBM.agent.BackupRepositoryStorage.Builder backupRepositoryStorageBuilder = ADBM.agent.BackupRepositoryStorage.newBuilder()
            .setStorageType(ADBM.agent.BackupStorageType.S3)
            .setStorageId(storageWrapper.getBackupStorage().getId())
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("path")
                .setValue(useFullPath ? storageWrapper.getPath() : storageWrapper.getBackupStorage().getPath())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("bucket")
                .setValue(s3Storage.getBucket())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("endpoint")
                .setValue(s3Storage.getEndpoint())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("region")
                .setValue(s3Storage.getRegion())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("keyType")
                .setValue(s3Storage.getKeyType().getLiteral())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("key")
                .setValue(s3Storage.getKey())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("keySecret")
                .setValue(s3Storage.getKeySecret())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("uriType")
                .setValue(s3Storage.getUriType().getLiteral())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("calculateRequestChecksum")
                .setValue(s3Storage.getCalculateChecksum().getLiteral())
                .build()
            )
            .addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
                .setName("checksumAlgorithm")
                .setValue(s3Storage.getChecksumAlgorithm().getLiteral())
                .build()
            );

        // CA certificate settings are passed only when a certificate is attached
        if (s3Storage.getCaCertId() != null) {
            // A non-null caCertId requires the wrapper to carry a certificate, since
            // getCertificate() is dereferenced. A null or empty filename or caPath only leaves
            // that parameter out.
            String caFileName = storageWrapper.getCertificate().getFilename();
            addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "caFile", caFileName);
            addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "caPath",
                storageWrapper.getCertificate().getCaPath());
        }

        // Boxed values are turned into strings, and null is passed on as null so the helper skips
        // it. For example, an isTlsVerificationRequired of false becomes "false", which is not
        // empty and is sent; only null leaves the parameter out.
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "uploadChunkSize",
            s3Storage.getUploadChunkSize() != null ? s3Storage.getUploadChunkSize().toString() : null);
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "isTlsVerificationRequired",
            s3Storage.getIsTlsVerificationRequired() != null ? s3Storage.getIsTlsVerificationRequired().toString() : null);
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "kmsKeyId",
            s3Storage.getKmsKeyId());
        addStorageConfigIfNotEmpty(backupRepositoryStorageBuilder, "sseCustomerKey",
            s3Storage.getSseCustomerKey());


        return backupRepositoryStorageBuilder.build();
    }

    /**
     * Guava's isNullOrEmpty treats null and "" alike, so either one adds nothing, while a blank
     * string such as " " is still added.
     */
    private void addStorageConfigIfNotEmpty(ADBM.agent.BackupRepositoryStorage.Builder builder, String name, String value) {
        if (Strings.isNullOrEmpty(value))
            return;

        builder.addStorageConfig(ADBM.agent.BackupRepositoryStorageConfigParam.newBuilder()
            .setName(name)
            .setValue(value)
            .build());
    }

}
