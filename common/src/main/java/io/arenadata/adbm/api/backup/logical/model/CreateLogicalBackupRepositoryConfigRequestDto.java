/*
 * Carries the body of a request that creates a logical backup repository config: a repository type
 * plus one settings object for each kind of storage. Nothing here ties repoType to the matching
 * part or checks that only one part is set; the five fields are independent and any of them may be
 * null. Because of NON_NULL, a request built with only repoType and one part serializes to just
 * those two keys. equals and hashCode take all five fields, and toString prints each part's own
 * text indented beneath its label.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Create logical backup repository config request; the part named by repoType is set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateLogicalBackupRepositoryConfigRequestDto {

    /**
     * Read from JSON through LogicalBackupRepoTypeDto.fromValue, so any value other than cifs, s3,
     * posix or dds makes deserialization fail.
     */
    private LogicalBackupRepoTypeDto repoType;

    /**
     * Matched by name to repoType s3, as dds, cifs and posix below match theirs; the class itself
     * does not enforce that pairing.
     */
    private LogicalS3RepoConfigDto s3;

    private LogicalDDSRepoConfigDto dds;

    private LogicalCIFSRepoConfigDto cifs;

    private LogicalPOSIXRepoConfigDto posix;

    public CreateLogicalBackupRepositoryConfigRequestDto() {
    }

    @JsonProperty("repoType")
    public LogicalBackupRepoTypeDto getRepoType() {
        return repoType;
    }

    public void setRepoType(LogicalBackupRepoTypeDto repoType) {
        this.repoType = repoType;
    }

    @JsonProperty("s3")
    public LogicalS3RepoConfigDto getS3() {
        return s3;
    }

    public void setS3(LogicalS3RepoConfigDto s3) {
        this.s3 = s3;
    }

    @JsonProperty("dds")
    public LogicalDDSRepoConfigDto getDds() {
        return dds;
    }

    public void setDds(LogicalDDSRepoConfigDto dds) {
        this.dds = dds;
    }

    @JsonProperty("cifs")
    public LogicalCIFSRepoConfigDto getCifs() {
        return cifs;
    }

    public void setCifs(LogicalCIFSRepoConfigDto cifs) {
        this.cifs = cifs;
    }

    @JsonProperty("posix")
    public LogicalPOSIXRepoConfigDto getPosix() {
        return posix;
    }

    public void setPosix(LogicalPOSIXRepoConfigDto posix) {
        this.posix = posix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateLogicalBackupRepositoryConfigRequestDto createLogicalBackupRepositoryConfigRequestDto = (CreateLogicalBackupRepositoryConfigRequestDto) o;
        return Objects.equals(this.repoType, createLogicalBackupRepositoryConfigRequestDto.repoType) &&
                Objects.equals(this.s3, createLogicalBackupRepositoryConfigRequestDto.s3) &&
                Objects.equals(this.dds, createLogicalBackupRepositoryConfigRequestDto.dds) &&
                Objects.equals(this.cifs, createLogicalBackupRepositoryConfigRequestDto.cifs) &&
                Objects.equals(this.posix, createLogicalBackupRepositoryConfigRequestDto.posix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(repoType, s3, dds, cifs, posix);
    }

    /**
     * Each part's multi-line text is re-indented by toIndentedString, so nested settings appear
     * four spaces deeper. The S3 and DDS parts mask their secrets in their own toString, so those
     * secrets stay out of this output too.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateLogicalBackupRepositoryConfigRequestDto {\n");
        sb.append("    repoType: ").append(toIndentedString(repoType)).append("\n");
        sb.append("    s3: ").append(toIndentedString(s3)).append("\n");
        sb.append("    dds: ").append(toIndentedString(dds)).append("\n");
        sb.append("    cifs: ").append(toIndentedString(cifs)).append("\n");
        sb.append("    posix: ").append(toIndentedString(posix)).append("\n");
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
