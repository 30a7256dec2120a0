/*
 * Holds the settings of an S3 storage update request as a Lombok bean for Jackson, where null
 * fields are left out of serialized JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeName("UpdateS3StorageRequest")

@AllArgsConstructor
@NoArgsConstructor
@Data
public class UpdateS3StorageRequestDto {
    
    private String bucket;
    
    private String endpoint;
    
    private String region;
    
    /**
     * keyType, calculateChecksum and checksumAlgorithm keep these defaults only when built without
     * arguments, as Jackson does.
     */
    private S3KeyTypeDto keyType = S3KeyTypeDto.SHARED;
    
    private String key;
    
    private String keySecret;
    
    private String caFile;
    
    /**
     * Jackson writes this byte array as a Base64 string, and Lombok's equals and hashCode compare
     * it by content.
     */
    private byte[] caCertificate;
    
    private String caPath;
    
    private S3UriTypeDto uriType;
    
    private Long uploadChunkSize;
    
    private Boolean isTlsVerificationRequired;

    private String kmsKeyId = null;

    private String sseCustomerKey = null;

    private Long bucketSize;

    private CalculateChecksumDto calculateChecksum = CalculateChecksumDto.REQUIRED;

    private ChecksumAlgorithmDto checksumAlgorithm = ChecksumAlgorithmDto.CRC32;
}
