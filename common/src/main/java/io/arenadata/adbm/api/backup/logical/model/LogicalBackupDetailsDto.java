/*
 * Holds the single identifying attribute of a logical backup, its name, for JSON exchange. equals,
 * hashCode and toString all rest on that one field, so two instances with the same name are
 * interchangeable in sets and maps. A null name is left out of the JSON and prints as null in
 * toString.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A logical backup.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalBackupDetailsDto {

    /**
     * No format or emptiness check: an empty string is kept and serialized, unlike null, which is
     * omitted.
     */
    private String name;

    public LogicalBackupDetailsDto() {
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalBackupDetailsDto logicalBackupDetailsDto = (LogicalBackupDetailsDto) o;
        return Objects.equals(this.name, logicalBackupDetailsDto.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalBackupDetailsDto {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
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
