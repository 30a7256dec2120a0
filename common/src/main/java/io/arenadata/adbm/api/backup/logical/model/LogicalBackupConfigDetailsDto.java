/*
 * Holds a logical backup config: its id and its backup parameters. Fields are filled through the
 * setters or by Jackson, which uses the no-argument constructor and the annotated property names.
 * Two instances are equal only when both id and parameters match, so the same id with different
 * parameters compares unequal.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A logical backup config.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalBackupConfigDetailsDto {

    /**
     * Boxed Integer: an instance with no id set keeps null, which NON_NULL then omits from the
     * JSON instead of writing 0.
     */
    private Integer id;

    private BackupConfigParamsDetailsDto configParams;

    public LogicalBackupConfigDetailsDto() {
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
        LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto = (LogicalBackupConfigDetailsDto) o;
        return Objects.equals(this.id, logicalBackupConfigDetailsDto.id) &&
                Objects.equals(this.configParams, logicalBackupConfigDetailsDto.configParams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, configParams);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalBackupConfigDetailsDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    configParams: ").append(toIndentedString(configParams)).append("\n");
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
