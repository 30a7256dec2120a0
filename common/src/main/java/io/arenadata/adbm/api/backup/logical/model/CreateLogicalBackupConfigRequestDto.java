/*
 * Carries the body of a request that creates a logical backup config: the id of a repository
 * config to bind it to, and the backup parameters. Jackson reads and writes it through the
 * annotated getters. Under NON_NULL, fields left unset are omitted from the JSON. equals and
 * hashCode compare both fields by value, and toString prints the nested parameters' own text
 * indented under their label.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Create logical backup config request.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateLogicalBackupConfigRequestDto {

    /**
     * Refers to a repository config by id; it stays null when the request omits it, and is then
     * also omitted when the object is written back to JSON.
     */
    private Integer repoConfigId;

    private BackupConfigParamsDetailsDto configParams;

    public CreateLogicalBackupConfigRequestDto() {
    }

    @JsonProperty("repoConfigId")
    public Integer getRepoConfigId() {
        return repoConfigId;
    }

    public void setRepoConfigId(Integer repoConfigId) {
        this.repoConfigId = repoConfigId;
    }

    @JsonProperty("configParams")
    public BackupConfigParamsDetailsDto getConfigParams() {
        return configParams;
    }

    public void setConfigParams(BackupConfigParamsDetailsDto configParams) {
        this.configParams = configParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto = (CreateLogicalBackupConfigRequestDto) o;
        return Objects.equals(this.repoConfigId, createLogicalBackupConfigRequestDto.repoConfigId) &&
                Objects.equals(this.configParams, createLogicalBackupConfigRequestDto.configParams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(repoConfigId, configParams);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateLogicalBackupConfigRequestDto {\n");
        sb.append("    repoConfigId: ").append(toIndentedString(repoConfigId)).append("\n");
        sb.append("    configParams: ").append(toIndentedString(configParams)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null becomes the word null; otherwise every line break in the value's text gains four
     * spaces, so a nested DTO's lines sit one level deeper, e.g. the text a, line break, b becomes
     * a, line break, four spaces, b.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
