/*
 * Identifies a stored logical backup repository config by its id alone, as a JSON object with one
 * id key. Equality and hash rest only on that id, and toString prints just that id.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A logical backup repository config.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalBackupRepositoryConfigDto {

    /**
     * Boxed Integer, so an unset id is null and is left out of the JSON; two instances whose ids
     * are both null are equal under Objects.equals.
     */
    private Integer id;

    public LogicalBackupRepositoryConfigDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalBackupRepositoryConfigDto logicalBackupRepositoryConfigDto = (LogicalBackupRepositoryConfigDto) o;
        return Objects.equals(this.id, logicalBackupRepositoryConfigDto.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalBackupRepositoryConfigDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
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
