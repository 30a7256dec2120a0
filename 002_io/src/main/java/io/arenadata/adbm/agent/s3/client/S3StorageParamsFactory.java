/*
 * Turns a storage's name/value config list into S3StorageParams: create(storage) flattens the list
 * with collectToMap, then create(map) builds an S3Config with buildS3Config and adds the bucket.
 * Six entries are mandatory (bucket, endpoint, region, key, keySecret, uriType) and are read
 * through extractParam, which fails with StorageVerificationException when one is missing. Every
 * other entry passes through as null when absent. The CA directory is the stream's pgBackRest
 * config dir when streamId is set, otherwise the directory from the global certificate properties,
 * and TLS verification defaults to on.
 */
package io.arenadata.adbm.agent.s3.client;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;

import io.arenadata.adbm.agent.configuration.properties.S3SslCertificateProperties;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.storage.StorageVerificationException;
import io.arenadata.adbm.storage.s3.S3Config;
import io.arenadata.adbm.storage.s3.S3StorageParams;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class S3StorageParamsFactory {
    private final S3SslCertificateProperties s3SslCertificateProperties;
    private final PgBackRestConfigurationService pgBackRestConfigurationService;

    public S3StorageParamsFactory(final S3SslCertificateProperties s3SslCertificateProperties,
                                  final PgBackRestConfigurationService pgBackRestConfigurationService) {
        this.s3SslCertificateProperties = s3SslCertificateProperties;
        this.pgBackRestConfigurationService = pgBackRestConfigurationService;
    }

    public S3StorageParams create(BackupRepositoryStorage storage) {
        final Map<String, String> configParams = collectToMap(storage.getStorageConfigList());
        return create(configParams);
    }

    public S3StorageParams create(Map<String, String> configParams) {
        // Java evaluates arguments left to right, so a missing endpoint or other S3Config entry is
        // reported before a missing bucket.
        return new S3StorageParams(buildS3Config(configParams), extractParam(configParams, "bucket"));
    }

    /**
     * Collectors.toMap throws IllegalStateException when two params share a name and
     * NullPointerException on a null value, so each name must appear once and carry a value.
     */
    public Map<String, String> collectToMap(List<BackupRepositoryStorageConfigParam> storageConfigList) {
        return storageConfigList.stream()
                .collect(Collectors.toMap(BackupRepositoryStorageConfigParam::getName,
                        BackupRepositoryStorageConfigParam::getValue));
    }

    /**
     * A key mapped to null is treated the same as an absent key, and the exception is built with
     * the message naming the param and -1 as its second argument.
     */
    public String extractParam(Map<String, String> params, String paramName) {
        return Optional.ofNullable(params.get(paramName))
                .orElseThrow(() -> new StorageVerificationException("Config params list doesn't contain param: "
                        + paramName, -1));
    }

    S3Config buildS3Config(Map<String, String> configParams) {
        final String caPath = getCaPath(configParams);
        return S3Config.builder()
                .endpoint(extractParam(configParams, "endpoint"))
                .region(extractParam(configParams, "region"))
                .key(extractParam(configParams, "key"))
                .keySecret(extractParam(configParams, "keySecret"))
                .uriType(extractParam(configParams, "uriType"))
                .caFile(configParams.get("caFile"))
                .caDirectory(caPath)
                .isTlsVerificationRequiredParam(getIsTlsVerificationRequiredParam(configParams))
                .kmsKeyId(configParams.get("kmsKeyId"))
                .sseCustomerKey(configParams.get("sseCustomerKey"))
                .requestChecksumCalculation(configParams.get("calculateRequestChecksum"))
                .checksumAlgorithm(configParams.get("checksumAlgorithm"))
                .build();
    }

    String getCaPath(Map<String, String> configParams) {
        final String streamId = configParams.get("streamId");
        // A blank streamId counts as absent; any other value must parse as an int, e.g. "3"
        // selects stream 3's config dir, while "abc" throws NumberFormatException.
        if (streamId != null && !streamId.isBlank()) {
            return pgBackRestConfigurationService.getStreamConfigFileDir(Integer.parseInt(streamId)).toString();
        } else {
            return s3SslCertificateProperties.getDirectoryPath();
        }
    }

    boolean getIsTlsVerificationRequiredParam(Map<String, String> configParams) {
        final String param = configParams.get("isTlsVerificationRequired");
        // Only an absent entry defaults to true; a present one goes through Boolean.parseBoolean,
        // so "TRUE" gives true but "yes" or "1" gives false.
        if (param == null) {
            return true;
        } else {
            return Boolean.parseBoolean(param);
        }
    }
}
