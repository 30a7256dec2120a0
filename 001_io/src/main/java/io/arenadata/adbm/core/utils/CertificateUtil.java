/*
 * Turns stored Base64 certificates back into PEM text and into UploadSslCertificateRequests; both
 * toUploadRequest overloads go through decodeCertificate.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import lombok.experimental.UtilityClass;

/**
 * Certificates are stored Base64-encoded (the bytes of the uploaded PEM file).
 */
@UtilityClass
public class CertificateUtil {
    /**
     * The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
     * wrapped content decodes; the bytes are read as UTF-8.
     */
    public static String decodeCertificate(String content) {
        return new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
    }

    /**
     * The request that uploads a stored CA certificate to the agents: its file name and PEM text.
     */
    public static UploadSslCertificateRequest toUploadRequest(CertificateRecord certificate) {
        return UploadSslCertificateRequest.builder()
                .fileName(certificate.getFilename())
                .certificate(decodeCertificate(certificate.getContent()))
                .build();
    }

    /**
     * The upload request of the CA certificate of a backup config's storage, when it has one with
     * content.
     */
    public static Optional<UploadSslCertificateRequest> toUploadRequest(BackupConfigEntity backupConfig) {
        // Empty when the storage has no certificate or its content is null; the storage wrapper
        // itself must be non-null.
        return Optional.ofNullable(backupConfig.getBackupConfigStorageWrapper().getCertificate())
                .filter(certificate -> certificate.getContent() != null)
                .map(CertificateUtil::toUploadRequest);
    }
}
