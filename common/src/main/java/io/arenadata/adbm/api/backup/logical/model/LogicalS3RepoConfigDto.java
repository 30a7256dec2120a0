/*
 * Holds the settings of an S3 repository: the object location (path, bucket, endpoint, region),
 * the credentials (keyType, key, keySecret), CA material given as a file path or as raw
 * certificate bytes, and uriType. Jackson maps each field to a JSON key of the same name and omits
 * null ones; as is standard in Jackson, the byte array travels as a Base64 string. Because
 * caCertificate is an array, equals and hashCode use Arrays.equals and Arrays.hashCode for it, so
 * content rather than identity decides. toString masks keySecret with a fixed asterisk.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Objects;

/**
 * S3 repository settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalS3RepoConfigDto {

    private String path;

    private String bucket;

    private String endpoint;

    private String region;

    /**
     * Free-form string; nothing here restricts it to a set of values or ties it to key and
     * keySecret.
     */
    private String keyType;

    private String key;

    private String keySecret;

    private String caFile;

    /**
     * Compared and hashed by content through Arrays, so two configs holding equal bytes in
     * different arrays are equal, and two null arrays also compare equal.
     */
    private byte[] caCertificate;

    /**
     * Free-form string carried as given; this class defines no values for it.
     */
    private String uriType;

    public LogicalS3RepoConfigDto() {
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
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

    @JsonProperty("uriType")
    public String getUriType() {
        return uriType;
    }

    public void setUriType(String uriType) {
        this.uriType = uriType;
    }

    /**
     * Compares the fields one by one in declaration order; only the byte array uses Arrays.equals,
     * since Objects.equals on arrays compares references.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalS3RepoConfigDto logicalS3RepoConfigDto = (LogicalS3RepoConfigDto) o;
        return Objects.equals(this.path, logicalS3RepoConfigDto.path) &&
                Objects.equals(this.bucket, logicalS3RepoConfigDto.bucket) &&
                Objects.equals(this.endpoint, logicalS3RepoConfigDto.endpoint) &&
                Objects.equals(this.region, logicalS3RepoConfigDto.region) &&
                Objects.equals(this.keyType, logicalS3RepoConfigDto.keyType) &&
                Objects.equals(this.key, logicalS3RepoConfigDto.key) &&
                Objects.equals(this.keySecret, logicalS3RepoConfigDto.keySecret) &&
                Objects.equals(this.caFile, logicalS3RepoConfigDto.caFile) &&
                Arrays.equals(this.caCertificate, logicalS3RepoConfigDto.caCertificate) &&
                Objects.equals(this.uriType, logicalS3RepoConfigDto.uriType);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode turns the bytes into a content-based int before Objects.hash mixes it
        // with the other fields; passing the array itself would hash its identity and break
        // consistency with equals.
        return Objects.hash(path, bucket, endpoint, region, keyType, key, keySecret, caFile, Arrays.hashCode(caCertificate), uriType);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalS3RepoConfigDto {\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("    bucket: ").append(toIndentedString(bucket)).append("\n");
        sb.append("    endpoint: ").append(toIndentedString(endpoint)).append("\n");
        sb.append("    region: ").append(toIndentedString(region)).append("\n");
        sb.append("    keyType: ").append(toIndentedString(keyType)).append("\n");
        sb.append("    key: ").append(toIndentedString(key)).append("\n");
        // A literal asterisk replaces the secret, so the output is the same whatever keySecret
        // holds, null included.
        sb.append("    keySecret: ").append(toIndentedString("*")).append("\n");
        sb.append("    caFile: ").append(toIndentedString(caFile)).append("\n");
        sb.append("    caCertificate: ").append(toIndentedString(caCertificate)).append("\n");
        sb.append("    uriType: ").append(toIndentedString(uriType)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
