/*
 * Implements S3StorageMapper by hand as a Spring component, reusing the interface's default enum
 * and encryption-type conversions. toDto flattens a stored record plus a CA file name into the UI
 * view. toRequestDto copies an update request field by field into the general request shape.
 * toRecord merges a request into an existing record, writing only the non-null fields.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper;

import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateS3StorageRequestDto;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.math.BigInteger;
import java.util.Arrays;

import org.springframework.stereotype.Component;

@Component
public class S3StorageMapperImpl implements S3StorageMapper {

    @Override
    public S3StorageDto toDto(S3StorageRecord s3Storage, String caFileName) {
        // Returns null only when both inputs are null. A null record with a file name still yields
        // a DTO carrying just caFile.
        if (s3Storage == null && caFileName == null) {
            return null;
        }

        S3StorageDto s3StorageDto = new S3StorageDto();

        if (s3Storage != null) {
            // The encryption type is derived from which key fields are set; the key values
            // themselves are not copied into the DTO.
            s3StorageDto.setServerSideEncryptionType(toServerSideEncryptionTypeDto(s3Storage));
            s3StorageDto.setBucket(s3Storage.getBucket());
            s3StorageDto.setEndpoint(s3Storage.getEndpoint());
            s3StorageDto.setRegion(s3Storage.getRegion());
            s3StorageDto.setKeyType(toS3KeyTypeDto(s3Storage.getKeyType()));
            s3StorageDto.setUriType(toS3UriTypeDto(s3Storage.getUriType()));
            s3StorageDto.setIsTlsVerificationRequired(s3Storage.getIsTlsVerificationRequired());
            s3StorageDto.setUploadChunkSize(s3Storage.getUploadChunkSize());
            // The stored BigInteger is narrowed with longValue, which keeps only the low 64 bits
            // of larger values.
            if (s3Storage.getBucketSize() != null) {
                s3StorageDto.setBucketSize(s3Storage.getBucketSize().longValue());
            }
            s3StorageDto.setCalculateChecksum(toCalculateChecksumDto(s3Storage.getCalculateChecksum()));
            s3StorageDto.setChecksumAlgorithm(toChecksumAlgorithmDto(s3Storage.getChecksumAlgorithm()));
        }
        s3StorageDto.setCaFile(caFileName);

        return s3StorageDto;
    }

    @Override
    public S3StorageRequestDto toRequestDto(UpdateS3StorageRequestDto requestDto) {
        if (requestDto == null) {
            return null;
        }

        S3StorageRequestDto s3StorageRequestDto = new S3StorageRequestDto();

        s3StorageRequestDto.setBucket(requestDto.getBucket());
        s3StorageRequestDto.setEndpoint(requestDto.getEndpoint());
        s3StorageRequestDto.setRegion(requestDto.getRegion());
        s3StorageRequestDto.setKeyType(requestDto.getKeyType());
        s3StorageRequestDto.setKey(requestDto.getKey());
        s3StorageRequestDto.setKeySecret(requestDto.getKeySecret());
        s3StorageRequestDto.setCaFile(requestDto.getCaFile());
        // The certificate bytes are copied into a new array, so later changes to the request's
        // array do not reach the new DTO.
        byte[] bytes = requestDto.getCaCertificate();
        if (bytes != null) {
            s3StorageRequestDto.setCaCertificate(Arrays.copyOf(bytes, bytes.length));
        }

        s3StorageRequestDto.setCaPath(requestDto.getCaPath());
        s3StorageRequestDto.setUriType(requestDto.getUriType());
        s3StorageRequestDto.setUploadChunkSize(requestDto.getUploadChunkSize());
        s3StorageRequestDto.setIsTlsVerificationRequired(requestDto.getIsTlsVerificationRequired());
        s3StorageRequestDto.setKmsKeyId(requestDto.getKmsKeyId());
        s3StorageRequestDto.setSseCustomerKey(requestDto.getSseCustomerKey());
        s3StorageRequestDto.setBucketSize(requestDto.getBucketSize());
        s3StorageRequestDto.setCalculateChecksum(requestDto.getCalculateChecksum());
        s3StorageRequestDto.setChecksumAlgorithm(requestDto.getChecksumAlgorithm());
        return s3StorageRequestDto;
    }

    @Override
    public S3StorageRecord toRecord(S3StorageRecord currentRecord, S3StorageRequestDto requestDto) {
        // A null request leaves the record unchanged and returns it as is, null included.
        if (requestDto == null) {
            return currentRecord;
        }

        // Every field below follows the same rule: it is written only when the request value is
        // non-null. An omitted field keeps its stored value, and no field can be cleared through
        // this method. caFile, caCertificate and caPath are not written here.
        if (requestDto.getBucket() != null) {
            currentRecord.setBucket(requestDto.getBucket());
        }
        if (requestDto.getEndpoint() != null) {
            currentRecord.setEndpoint(requestDto.getEndpoint());
        }
        if (requestDto.getRegion() != null) {
            currentRecord.setRegion(requestDto.getRegion());
        }
        if (requestDto.getKeyType() != null) {
            currentRecord.setKeyType(toS3KeyType(requestDto.getKeyType()));
        }
        if (requestDto.getKey() != null) {
            currentRecord.setKey(requestDto.getKey());
        }
        if (requestDto.getKeySecret() != null) {
            currentRecord.setKeySecret(requestDto.getKeySecret());
        }
        if (requestDto.getUriType() != null) {
            currentRecord.setUriType(toS3UriType(requestDto.getUriType()));
        }
        if (requestDto.getUploadChunkSize() != null) {
            currentRecord.setUploadChunkSize(requestDto.getUploadChunkSize());
        }
        if (requestDto.getKmsKeyId() != null) {
            currentRecord.setKmsKeyId(requestDto.getKmsKeyId());
        }
        if (requestDto.getSseCustomerKey() != null) {
            currentRecord.setSseCustomerKey(requestDto.getSseCustomerKey());
        }
        if (requestDto.getIsTlsVerificationRequired() != null) {
            currentRecord.setIsTlsVerificationRequired(requestDto.getIsTlsVerificationRequired());
        }
        if (requestDto.getBucketSize() != null) {
            // The Long request value is widened to the record's BigInteger without loss.
            currentRecord.setBucketSize(BigInteger.valueOf(requestDto.getBucketSize()));
        }
        if (requestDto.getCalculateChecksum() != null) {
            // The enum conversions go through valueOf on the DTO value, so an unknown name throws
            // before the record field is set.
            currentRecord.setCalculateChecksum(toS3CalculateChecksum(requestDto.getCalculateChecksum()));
        }
        if (requestDto.getChecksumAlgorithm() != null) {
            currentRecord.setChecksumAlgorithm(toS3ChecksumAlgorithm(requestDto.getChecksumAlgorithm()));
        }

        return currentRecord;
    }
}
