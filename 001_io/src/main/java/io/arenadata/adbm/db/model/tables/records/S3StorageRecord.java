/*
 * Maps one row of the s3_storage table to a typed jOOQ record with seventeen columns: bucket,
 * endpoint and key settings, TLS and checksum options, chunk and bucket sizes, and a backup
 * storage id and version. Each setter writes its value into a fixed field position from 0 to 16,
 * and the matching getter reads the same position back with a cast, so each index pair must agree
 * with the table's column order. The record is built either empty or fully populated, and it can
 * be updated through its two-Integer primary key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.S3CalculateChecksum;
import io.arenadata.adbm.db.model.enums.S3ChecksumAlgorithm;
import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.S3Storage;

import java.math.BigInteger;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class S3StorageRecord extends UpdatableRecordImpl<S3StorageRecord>{

    // Kept constant so that serialized instances of this record stay readable across builds, since
    // jOOQ records are Serializable.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>s3_storage.bucket</code>.
     */
    public void setBucket(String value) {
        set(0, value);
    }

    /**
     * Getter for <code>s3_storage.bucket</code>.
     */
    public String getBucket() {
        // Positions here and in every other accessor follow the S3Storage column order, from
        // bucket at 0 to checksum algorithm at 16. Adding or reordering a column means shifting
        // these indexes as well.
        return (String) get(0);
    }

    /**
     * Setter for <code>s3_storage.endpoint</code>.
     */
    public void setEndpoint(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>s3_storage.endpoint</code>.
     */
    public String getEndpoint() {
        return (String) get(1);
    }

    /**
     * Setter for <code>s3_storage.region</code>.
     */
    public void setRegion(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>s3_storage.region</code>.
     */
    public String getRegion() {
        return (String) get(2);
    }

    /**
     * Setter for <code>s3_storage.key_type</code>.
     */
    public void setKeyType(S3KeyType value) {
        set(3, value);
    }

    /**
     * Getter for <code>s3_storage.key_type</code>.
     */
    public S3KeyType getKeyType() {
        // The cast cannot fail for values stored through setKeyType, because that setter only
        // accepts S3KeyType; a NULL column comes back as null.
        return (S3KeyType) get(3);
    }

    /**
     * Setter for <code>s3_storage.key</code>.
     */
    public void setKey(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>s3_storage.key</code>.
     */
    public String getKey() {
        return (String) get(4);
    }

    /**
     * Setter for <code>s3_storage.key_secret</code>.
     */
    public void setKeySecret(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>s3_storage.key_secret</code>.
     */
    public String getKeySecret() {
        return (String) get(5);
    }

    /**
     * Setter for <code>s3_storage.ca_cert_id</code>. Идентификатор
     * SSL-сертификата
     */
    public void setCaCertId(Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>s3_storage.ca_cert_id</code>. Идентификатор
     * SSL-сертификата
     */
    public Integer getCaCertId() {
        return (Integer) get(6);
    }

    /**
     * Setter for <code>s3_storage.uri_type</code>.
     */
    public void setUriType(S3UriType value) {
        set(7, value);
    }

    /**
     * Getter for <code>s3_storage.uri_type</code>.
     */
    public S3UriType getUriType() {
        return (S3UriType) get(7);
    }

    /**
     * Setter for <code>s3_storage.upload_chunk_size</code>.
     */
    public void setUploadChunkSize(Long value) {
        set(8, value);
    }

    /**
     * Getter for <code>s3_storage.upload_chunk_size</code>.
     */
    public Long getUploadChunkSize() {
        // This is a boxed Long, so an unset or NULL chunk size reads as null rather than 0, and
        // callers that unbox it must handle that case.
        return (Long) get(8);
    }

    /**
     * Setter for <code>s3_storage.backup_storage_id</code>.
     */
    public void setBackupStorageId(Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>s3_storage.backup_storage_id</code>.
     */
    public Integer getBackupStorageId() {
        return (Integer) get(9);
    }

    /**
     * Setter for <code>s3_storage.backup_storage_version</code>.
     */
    public void setBackupStorageVersion(Integer value) {
        set(10, value);
    }

    /**
     * Getter for <code>s3_storage.backup_storage_version</code>.
     */
    public Integer getBackupStorageVersion() {
        return (Integer) get(10);
    }

    /**
     * Setter for <code>s3_storage.kms_key_id</code>.
     */
    public void setKmsKeyId(String value) {
        set(11, value);
    }

    /**
     * Getter for <code>s3_storage.kms_key_id</code>.
     */
    public String getKmsKeyId() {
        return (String) get(11);
    }

    /**
     * Setter for <code>s3_storage.sse_customer_key</code>.
     */
    public void setSseCustomerKey(String value) {
        set(12, value);
    }

    /**
     * Getter for <code>s3_storage.sse_customer_key</code>.
     */
    public String getSseCustomerKey() {
        return (String) get(12);
    }

    /**
     * Setter for <code>s3_storage.is_tls_verification_required</code>.
     */
    public void setIsTlsVerificationRequired(Boolean value) {
        set(13, value);
    }

    /**
     * Getter for <code>s3_storage.is_tls_verification_required</code>.
     */
    public Boolean getIsTlsVerificationRequired() {
        // Returns a Boolean rather than a boolean: a NULL column yields null, and unboxing that
        // result directly throws a NullPointerException.
        return (Boolean) get(13);
    }

    /**
     * Setter for <code>s3_storage.bucket_size</code>. Объем бакета в байтах
     */
    public void setBucketSize(BigInteger value) {
        set(14, value);
    }

    /**
     * Getter for <code>s3_storage.bucket_size</code>. Объем бакета в байтах
     */
    public BigInteger getBucketSize() {
        // BigInteger lets the byte count go past Long.MAX_VALUE, which is about 9.2e18 bytes,
        // without overflow.
        return (BigInteger) get(14);
    }

    /**
     * Setter for <code>s3_storage.calculate_checksum</code>.
     */
    public void setCalculateChecksum(S3CalculateChecksum value) {
        set(15, value);
    }

    /**
     * Getter for <code>s3_storage.calculate_checksum</code>.
     */
    public S3CalculateChecksum getCalculateChecksum() {
        // Returns null when the column holds NULL; otherwise it returns one of the
        // S3CalculateChecksum constants.
        return (S3CalculateChecksum) get(15);
    }

    /**
     * Setter for <code>s3_storage.checksum_algorithm</code>.
     */
    public void setChecksumAlgorithm(S3ChecksumAlgorithm value) {
        set(16, value);
    }

    /**
     * Getter for <code>s3_storage.checksum_algorithm</code>.
     */
    public S3ChecksumAlgorithm getChecksumAlgorithm() {
        return (S3ChecksumAlgorithm) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, Integer> key() {
        // The superclass returns an untyped key; the raw cast narrows it to the two Integer
        // primary-key columns, in the order the table defines.
        return (Record2) super.key();
    }

    /**
     * Create a detached S3StorageRecord
     */
    public S3StorageRecord() {
        // Creates a detached record, bound to the S3_STORAGE table but to no database
        // configuration, so a configuration must be attached before it can be stored.
        super(S3Storage.S3_STORAGE);
    }

    /**
     * Create a detached, initialised S3StorageRecord
     */
    public S3StorageRecord(String bucket, String endpoint, String region, S3KeyType keyType, String key, String keySecret, Integer caCertId, S3UriType uriType, Long uploadChunkSize, Integer backupStorageId, Integer backupStorageVersion, String kmsKeyId, String sseCustomerKey, Boolean isTlsVerificationRequired, BigInteger bucketSize, S3CalculateChecksum calculateChecksum, S3ChecksumAlgorithm checksumAlgorithm) {
        // Every argument is positional and several share a type. Swapping key and keySecret, or
        // backupStorageId and backupStorageVersion, still compiles but stores the values in the
        // wrong columns.
        super(S3Storage.S3_STORAGE);

        setBucket(bucket);
        setEndpoint(endpoint);
        setRegion(region);
        setKeyType(keyType);
        setKey(key);
        setKeySecret(keySecret);
        setCaCertId(caCertId);
        setUriType(uriType);
        setUploadChunkSize(uploadChunkSize);
        setBackupStorageId(backupStorageId);
        setBackupStorageVersion(backupStorageVersion);
        setKmsKeyId(kmsKeyId);
        setSseCustomerKey(sseCustomerKey);
        setIsTlsVerificationRequired(isTlsVerificationRequired);
        setBucketSize(bucketSize);
        setCalculateChecksum(calculateChecksum);
        setChecksumAlgorithm(checksumAlgorithm);
        // Runs after all seventeen setters so that the reset of changed flags sees the final field
        // values; calling it earlier would leave the later fields marked as changed.
        resetChangedOnNotNull();
    }
}
