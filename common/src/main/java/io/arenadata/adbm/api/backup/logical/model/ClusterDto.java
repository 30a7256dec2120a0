/*
 * Carries a cluster's id and the id of its logical-backup configuration as boxed Integers, so
 * either may be null and is then left out of the JSON; equals, hashCode and toString cover both
 * fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A cluster as the logical-backup API shows it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClusterDto {

    private Integer id;

    private Integer logicalBackupConfigId;

    public ClusterDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("logicalBackupConfigId")
    public Integer getLogicalBackupConfigId() {
        return logicalBackupConfigId;
    }

    public void setLogicalBackupConfigId(Integer logicalBackupConfigId) {
        this.logicalBackupConfigId = logicalBackupConfigId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterDto clusterDto = (ClusterDto) o;
        // Null-aware comparison through Objects.equals, so two clusters that both lack a
        // configuration id still compare equal when their ids match.
        return Objects.equals(this.id, clusterDto.id) &&
                Objects.equals(this.logicalBackupConfigId, clusterDto.logicalBackupConfigId);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, keeping the contract for hash-based
        // collections.
        return Objects.hash(id, logicalBackupConfigId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ClusterDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    logicalBackupConfigId: ").append(toIndentedString(logicalBackupConfigId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // The values here are single-line numbers, so the newline replacement leaves them
        // unchanged; it matters only for multi-line values.
        return o.toString().replace("\n", "\n    ");
    }
}
