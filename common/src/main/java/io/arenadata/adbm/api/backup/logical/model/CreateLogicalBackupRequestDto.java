/*
 * Carries the body of a request that starts a logical backup: the database to back up, a stored
 * config id, inline config parameters and a backup directory. All four fields are optional at this
 * level, and nothing here checks which combination a caller must send. Jackson maps the annotated
 * getters to JSON keys of the same names and, under NON_NULL, skips any field left null. Equality,
 * hashing and toString cover all four fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Create logical backup request.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateLogicalBackupRequestDto {

    /**
     * Boxed, so an absent id stays null and is dropped from the JSON rather than sent as 0.
     */
    private Integer configId;

    private String database;

    /**
     * Shares its type with the configParams of LogicalBackupConfigDetailsDto and of the
     * config-creation request; this class does not decide how it combines with configId.
     */
    private BackupConfigParamsDetailsDto configParams;

    private String backupDir;

    public CreateLogicalBackupRequestDto() {
    }

    @JsonProperty("configId")
    public Integer getConfigId() {
        return configId;
    }

    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    @JsonProperty("database")
    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    @JsonProperty("configParams")
    public BackupConfigParamsDetailsDto getConfigParams() {
        return configParams;
    }

    public void setConfigParams(BackupConfigParamsDetailsDto configParams) {
        this.configParams = configParams;
    }

    @JsonProperty("backupDir")
    public String getBackupDir() {
        return backupDir;
    }

    public void setBackupDir(String backupDir) {
        this.backupDir = backupDir;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateLogicalBackupRequestDto createLogicalBackupRequestDto = (CreateLogicalBackupRequestDto) o;
        return Objects.equals(this.configId, createLogicalBackupRequestDto.configId) &&
                Objects.equals(this.database, createLogicalBackupRequestDto.database) &&
                Objects.equals(this.configParams, createLogicalBackupRequestDto.configParams) &&
                Objects.equals(this.backupDir, createLogicalBackupRequestDto.backupDir);
    }

    @Override
    public int hashCode() {
        return Objects.hash(configId, database, configParams, backupDir);
    }

    /**
     * Null fields print as the word null rather than being skipped, unlike the JSON form, where
     * NON_NULL drops them.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateLogicalBackupRequestDto {\n");
        sb.append("    configId: ").append(toIndentedString(configId)).append("\n");
        sb.append("    database: ").append(toIndentedString(database)).append("\n");
        sb.append("    configParams: ").append(toIndentedString(configParams)).append("\n");
        sb.append("    backupDir: ").append(toIndentedString(backupDir)).append("\n");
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
