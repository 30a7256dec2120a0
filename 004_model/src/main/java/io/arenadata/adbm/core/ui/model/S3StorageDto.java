/*
 * Holds the settings of an S3 storage: bucket, endpoint, region, key and addressing types, TLS
 * check, chunk and bucket sizes, checksum options, CA file and server-side encryption.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "S3Storage", description = "S3 storage settings")
@JsonTypeName("S3Storage")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class S3StorageDto {
    private String bucket;
    private String endpoint;
    private String region;
    private S3KeyTypeDto keyType;
    private S3UriTypeDto uriType;
    private Boolean isTlsVerificationRequired;
    /**
     * Both sizes are plain Long values with no declared unit; no range is enforced here.
     */
    private Long uploadChunkSize;
    private Long bucketSize;
    private CalculateChecksumDto calculateChecksum;
    private ChecksumAlgorithmDto checksumAlgorithm;
    private String caFile;
    private ServerSideEncryptionTypeDto serverSideEncryptionType;
}
