/*
 * Jackson-style mapping needs the no-argument constructor and the setters that Lombok generates;
 * the all-arguments constructor follows field order. Fields marked @NotNull are required whenever
 * the object is validated, while region, keyType and uriType may be left out.
 */
package io.arenadata.adbm.cli.dto.file;

import jakarta.validation.constraints.NotNull;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * S3 repository settings read from the --file of repo-config create.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LogicalS3StorageConfig {
    @NotNull
    private String path;
    @NotNull
    private String bucket;
    @NotNull
    private String endpoint;
    private String region;
    private String keyType;
    @NotNull
    private String key;
    @NotNull
    private String keySecret;
    /**
     * Path of the CA certificate file; its content is sent with the request.
     */
    @NotNull
    private String caFile;
    private String uriType;
}
