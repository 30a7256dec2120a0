/*
 * Declares the MapStruct mapping between stored S3 storage records and the UI DTOs, exposed as a
 * Spring component. With the IGNORE null-value strategy, null source properties leave the target
 * untouched when updating an existing record through toRecord. The default methods convert each
 * enum pair by its string value or literal. toServerSideEncryptionTypeDto derives the encryption
 * type from which key fields are present.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper;

import io.arenadata.adbm.core.ui.model.CalculateChecksumDto;
import io.arenadata.adbm.core.ui.model.ChecksumAlgorithmDto;
import io.arenadata.adbm.core.ui.model.S3KeyTypeDto;
import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.core.ui.model.S3UriTypeDto;
import io.arenadata.adbm.core.ui.model.ServerSideEncryptionTypeDto;
import io.arenadata.adbm.core.ui.model.UpdateS3StorageRequestDto;
import io.arenadata.adbm.db.model.enums.S3CalculateChecksum;
import io.arenadata.adbm.db.model.enums.S3ChecksumAlgorithm;
import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper(componentModel = "spring",
        nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
)
public interface S3StorageMapper {

    /**
     * The CA file name comes from the separate argument rather than the record. The encryption
     * type is computed from the whole record via toServerSideEncryptionTypeDto.
     */
    @Mapping(target = "caFile", source = "caFileName")
    @Mapping(target = "serverSideEncryptionType", source = "s3Storage")
    S3StorageDto toDto(S3StorageRecord s3Storage, String caFileName);
    S3StorageRequestDto toRequestDto(UpdateS3StorageRequestDto requestDto);
    /**
     * Writes into the given record and returns it, rather than building a new one.
     */
    S3StorageRecord toRecord(@MappingTarget S3StorageRecord currentRecord, S3StorageRequestDto requestDto);

    /**
     * The DTO constant is looked up by the record enum's literal string.
     */
    default S3UriTypeDto toS3UriTypeDto(S3UriType uriType) {
        return S3UriTypeDto.fromValue(uriType.getLiteral());
    }

    default S3KeyTypeDto toS3KeyTypeDto(S3KeyType keyType) {
        return S3KeyTypeDto.fromValue(keyType.getLiteral());
    }

    /**
     * The DTO value is used as the Java constant name in valueOf, which throws
     * IllegalArgumentException when no constant has that name. A null DTO gives null.
     */
    default S3KeyType toS3KeyType(S3KeyTypeDto keyType) {
        return keyType != null ? S3KeyType.valueOf(keyType.getValue()) : null;
    }

    default S3UriType toS3UriType(S3UriTypeDto uriType) {
        return uriType != null ? S3UriType.valueOf(uriType.getValue()) : null;
    }

    default S3CalculateChecksum toS3CalculateChecksum(CalculateChecksumDto calculateChecksumDto) {
        return calculateChecksumDto != null ? S3CalculateChecksum.valueOf(calculateChecksumDto.getValue()) : null;
    }

    default S3ChecksumAlgorithm toS3ChecksumAlgorithm(ChecksumAlgorithmDto checksumAlgorithmDto) {
        return checksumAlgorithmDto != null ? S3ChecksumAlgorithm.valueOf(checksumAlgorithmDto.getValue()) : null;
    }

    /**
     * The reverse direction goes through the stored literal, and null stays null.
     */
    default CalculateChecksumDto toCalculateChecksumDto(S3CalculateChecksum calculateChecksumDto) {
        return calculateChecksumDto != null ? CalculateChecksumDto.fromValue(calculateChecksumDto.getLiteral()) : null;
    }

    default ChecksumAlgorithmDto toChecksumAlgorithmDto(S3ChecksumAlgorithm checksumAlgorithmDto) {
        return checksumAlgorithmDto != null ? ChecksumAlgorithmDto.fromValue(checksumAlgorithmDto.getLiteral()) : null;
    }

    /**
     * Returns null when neither key is set. When both are set the KMS key wins: a record with
     * kmsKeyId "k1" and an SSE customer key maps to KMSKEYID.
     */
    default ServerSideEncryptionTypeDto toServerSideEncryptionTypeDto(S3StorageRecord s3Storage) {
        if (s3Storage.getSseCustomerKey() == null && s3Storage.getKmsKeyId() == null) {
            return null;
        }
        return s3Storage.getKmsKeyId() != null ?
                ServerSideEncryptionTypeDto.KMSKEYID :
                ServerSideEncryptionTypeDto.SSECUSTOMERKEY;
    }
}
