/*
 * Holds the settings for one S3 storage target as a mutable bean that Jackson reads and writes
 * through the annotated getters and the setters. Jackson builds it with the no-arg constructor and
 * then calls the setters, so any property missing from the JSON keeps its field initializer. Value
 * equality and hashing cover all seventeen fields. toString prints every field on its own line but
 * replaces the three credential values with an asterisk.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Null properties are left out of serialized JSON. The initialized fields are non-null on a new
 * instance, so they are still written unless a setter or the all-args constructor nulls them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class S3StorageRequestDto {

    private String bucket;

    private String endpoint;

    private String region;

    /**
     * The defaults on this and the other initialized fields apply only through the no-arg
     * constructor. The all-args constructor overwrites every field, including with null.
     */
    private S3KeyTypeDto keyType = S3KeyTypeDto.SHARED;

    private String key;

    private String keySecret;

    private String caFile;

    private byte[] caCertificate;

    private String caPath;

    private S3UriTypeDto uriType;

    /**
     * 5242880 is 5 × 1024 × 1024, so the default chunk size is 5 MiB.
     */
    private Long uploadChunkSize = 5242880L;

    private Boolean isTlsVerificationRequired = false;

    private String kmsKeyId;

    private String sseCustomerKey;

    private Long bucketSize = -1L;

    private CalculateChecksumDto calculateChecksum = CalculateChecksumDto.REQUIRED;

    private ChecksumAlgorithmDto checksumAlgorithm = ChecksumAlgorithmDto.CRC32;

    /**
     * Jackson uses this constructor. Deserialization then overrides the field defaults only for
     * properties present in the input.
     */
    public S3StorageRequestDto() {
    }

    /**
     * Assigns each argument as given, with no defaults, null checks or validation. Passing null
     * for keyType, for example, leaves it null rather than SHARED. The caCertificate array
     * reference is stored as is, so the caller and this object share it.
     */
    public S3StorageRequestDto(String bucket, String endpoint, String region, S3KeyTypeDto keyType, String key, String keySecret, String caFile, byte[] caCertificate, String caPath, S3UriTypeDto uriType, Long uploadChunkSize, Boolean isTlsVerificationRequired, String kmsKeyId, String sseCustomerKey, Long bucketSize, CalculateChecksumDto calculateChecksum, ChecksumAlgorithmDto checksumAlgorithm) {
        this.bucket = bucket;
        this.endpoint = endpoint;
        this.region = region;
        this.keyType = keyType;
        this.key = key;
        this.keySecret = keySecret;
        this.caFile = caFile;
        this.caCertificate = caCertificate;
        this.caPath = caPath;
        this.uriType = uriType;
        this.uploadChunkSize = uploadChunkSize;
        this.isTlsVerificationRequired = isTlsVerificationRequired;
        this.kmsKeyId = kmsKeyId;
        this.sseCustomerKey = sseCustomerKey;
        this.bucketSize = bucketSize;
        this.calculateChecksum = calculateChecksum;
        this.checksumAlgorithm = checksumAlgorithm;
    }

    @JsonProperty("bucket")
    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @JsonProperty("endpoint")
    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @JsonProperty("region")
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @JsonProperty("keyType")
    public S3KeyTypeDto getKeyType() {
        return keyType;
    }

    public void setKeyType(S3KeyTypeDto keyType) {
        this.keyType = keyType;
    }

    @JsonProperty("key")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @JsonProperty("keySecret")
    public String getKeySecret() {
        return keySecret;
    }

    public void setKeySecret(String keySecret) {
        this.keySecret = keySecret;
    }

    @JsonProperty("caFile")
    public String getCaFile() {
        return caFile;
    }

    public void setCaFile(String caFile) {
        this.caFile = caFile;
    }

    @JsonProperty("caCertificate")
    public byte[] getCaCertificate() {
        return caCertificate;
    }

    public void setCaCertificate(byte[] caCertificate) {
        this.caCertificate = caCertificate;
    }

    @JsonProperty("caPath")
    public String getCaPath() {
        return caPath;
    }

    public void setCaPath(String caPath) {
        this.caPath = caPath;
    }

    @JsonProperty("uriType")
    public S3UriTypeDto getUriType() {
        return uriType;
    }

    public void setUriType(S3UriTypeDto uriType) {
        this.uriType = uriType;
    }

    @JsonProperty("uploadChunkSize")
    public Long getUploadChunkSize() {
        return uploadChunkSize;
    }

    public void setUploadChunkSize(Long uploadChunkSize) {
        this.uploadChunkSize = uploadChunkSize;
    }

    /**
     * The explicit name keeps the JSON key "isTlsVerificationRequired" for output. The matching
     * setter name lets Jackson bind the same key on input.
     */
    @JsonProperty("isTlsVerificationRequired")
    public Boolean getIsTlsVerificationRequired() {
        return isTlsVerificationRequired;
    }

    public void setIsTlsVerificationRequired(Boolean isTlsVerificationRequired) {
        this.isTlsVerificationRequired = isTlsVerificationRequired;
    }

    @JsonProperty("kmsKeyId")
    public String getKmsKeyId() {
        return kmsKeyId;
    }

    public void setKmsKeyId(String kmsKeyId) {
        this.kmsKeyId = kmsKeyId;
    }

    @JsonProperty("sseCustomerKey")
    public String getSseCustomerKey() {
        return sseCustomerKey;
    }

    public void setSseCustomerKey(String sseCustomerKey) {
        this.sseCustomerKey = sseCustomerKey;
    }

    @JsonProperty("bucketSize")
    public Long getBucketSize() {
        return bucketSize;
    }

    public void setBucketSize(Long bucketSize) {
        this.bucketSize = bucketSize;
    }

    @JsonProperty("calculateChecksum")
    public CalculateChecksumDto getCalculateChecksum() {
        return calculateChecksum;
    }

    public void setCalculateChecksum(CalculateChecksumDto calculateChecksum) {
        this.calculateChecksum = calculateChecksum;
    }

    @JsonProperty("checksumAlgorithm")
    public ChecksumAlgorithmDto getChecksumAlgorithm() {
        return checksumAlgorithm;
    }

    public void setChecksumAlgorithm(ChecksumAlgorithmDto checksumAlgorithm) {
        this.checksumAlgorithm = checksumAlgorithm;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals an instance of this class, in either direction.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        S3StorageRequestDto s3StorageRequest = (S3StorageRequestDto) o;
        // Each field is compared with Objects.equals, so two nulls match and null never matches a
        // non-null value. Credentials take part too, so two requests that differ only in keySecret
        // are unequal.
        return Objects.equals(this.bucket, s3StorageRequest.bucket)
            && Objects.equals(this.endpoint, s3StorageRequest.endpoint)
            && Objects.equals(this.region, s3StorageRequest.region)
            && Objects.equals(this.keyType, s3StorageRequest.keyType)
            && Objects.equals(this.key, s3StorageRequest.key)
            && Objects.equals(this.keySecret, s3StorageRequest.keySecret)
            && Objects.equals(this.caFile, s3StorageRequest.caFile)
            && Objects.equals(this.caCertificate, s3StorageRequest.caCertificate)
            && Objects.equals(this.caPath, s3StorageRequest.caPath)
            && Objects.equals(this.uriType, s3StorageRequest.uriType)
            && Objects.equals(this.uploadChunkSize, s3StorageRequest.uploadChunkSize)
            && Objects.equals(this.isTlsVerificationRequired, s3StorageRequest.isTlsVerificationRequired)
            && Objects.equals(this.kmsKeyId, s3StorageRequest.kmsKeyId)
            && Objects.equals(this.sseCustomerKey, s3StorageRequest.sseCustomerKey)
            && Objects.equals(this.bucketSize, s3StorageRequest.bucketSize)
            && Objects.equals(this.calculateChecksum, s3StorageRequest.calculateChecksum)
            && Objects.equals(this.checksumAlgorithm, s3StorageRequest.checksumAlgorithm);
    }

    @Override
    public int hashCode() {
        // The hash covers the same seventeen fields as equals, in declaration order, so objects
        // that are equal produce the same hash. Changing any field through a setter changes the
        // hash, so an instance should not be mutated while it is a key in a hash-based collection.
        return Objects.hash(bucket, endpoint, region, keyType, key, keySecret, caFile, caCertificate, caPath, uriType, uploadChunkSize, isTlsVerificationRequired, kmsKeyId, sseCustomerKey, bucketSize, calculateChecksum, checksumAlgorithm);
    }

    @Override
    public String toString() {

        // The output has one "name: value" line per field, wrapped in "class S3StorageRequestDto
        // {" and "}". Nested multi-line values are indented by toIndentedString so they stay under
        // their field.
        StringBuilder sb = new StringBuilder();
        sb.append("class S3StorageRequestDto {\n");
        sb.append("    bucket: ").append(toIndentedString(bucket)).append("\n");
        sb.append("    endpoint: ").append(toIndentedString(endpoint)).append("\n");
        sb.append("    region: ").append(toIndentedString(region)).append("\n");
        sb.append("    keyType: ").append(toIndentedString(keyType)).append("\n");
        // credentials are masked
        sb.append("    key: ").append("*").append("\n");
        sb.append("    keySecret: ").append("*").append("\n");
        sb.append("    caFile: ").append(toIndentedString(caFile)).append("\n");
        sb.append("    caCertificate: ").append(toIndentedString(caCertificate)).append("\n");
        sb.append("    caPath: ").append(toIndentedString(caPath)).append("\n");
        sb.append("    uriType: ").append(toIndentedString(uriType)).append("\n");
        sb.append("    uploadChunkSize: ").append(toIndentedString(uploadChunkSize)).append("\n");
        sb.append("    isTlsVerificationRequired: ").append(toIndentedString(isTlsVerificationRequired)).append("\n");
        sb.append("    kmsKeyId: ").append(toIndentedString(kmsKeyId)).append("\n");
        // The server-side encryption customer key is masked in the same way. The asterisk is
        // printed even when the field is null, so the output does not reveal whether a credential
        // was set.
        sb.append("    sseCustomerKey: ").append("*").append("\n");
        sb.append("    bucketSize: ").append(toIndentedString(bucketSize)).append("\n");
        sb.append("    calculateChecksum: ").append(toIndentedString(calculateChecksum)).append("\n");
        sb.append("    checksumAlgorithm: ").append(toIndentedString(checksumAlgorithm)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field is printed as the literal text null instead of throwing a
        // NullPointerException on toString.
        if (o == null) {
            return "null";
        }
        // Each line break in the value is followed by four spaces. For example, "a\nb" becomes
        // "a\n    b", which lines the second line up with the field lines of the enclosing block.
        return o.toString().replace("\n", "\n    ");
    }

}
