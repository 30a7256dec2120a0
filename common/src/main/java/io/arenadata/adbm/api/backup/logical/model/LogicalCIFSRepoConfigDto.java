/*
 * Holds the one setting a CIFS repository has in this model, a path, and exchanges it as JSON
 * under the key path. No check is made on the path's form; equality and hashing compare it as an
 * exact string.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * CIFS repository settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalCIFSRepoConfigDto {

    /**
     * Kept exactly as given, so two paths that differ only by a trailing slash or by case are
     * unequal.
     */
    private String path;

    public LogicalCIFSRepoConfigDto() {
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalCIFSRepoConfigDto logicalCIFSRepoConfigDto = (LogicalCIFSRepoConfigDto) o;
        return Objects.equals(this.path, logicalCIFSRepoConfigDto.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalCIFSRepoConfigDto {\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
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
