/*
 * Holds the path of a POSIX repository and exchanges it as JSON under the key path. Its shape
 * matches the CIFS settings class, but the two types never compare equal, because equals requires
 * the same class.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * POSIX repository settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalPOSIXRepoConfigDto {

    private String path;

    public LogicalPOSIXRepoConfigDto() {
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
        LogicalPOSIXRepoConfigDto logicalPOSIXRepoConfigDto = (LogicalPOSIXRepoConfigDto) o;
        return Objects.equals(this.path, logicalPOSIXRepoConfigDto.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalPOSIXRepoConfigDto {\n");
        sb.append("    path: ").append(toIndentedString(path)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as the word null; any line break in the path is followed by four spaces, so the
     * toString block keeps its indent.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
