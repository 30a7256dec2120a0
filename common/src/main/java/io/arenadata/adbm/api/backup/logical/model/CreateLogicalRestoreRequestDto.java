/*
 * Carries the body of a request that restores from a logical backup: the backup's name and the
 * restore parameters. The name is a plain string with no format check here. The parameters are a
 * nested DTO whose own equals, hashCode and toString this class relies on. Under NON_NULL, a
 * missing field stays null and is left out when the object is written back to JSON.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Create logical restore request.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateLogicalRestoreRequestDto {

    /**
     * Compared with Objects.equals, so two requests with null names are equal, while any
     * difference in case or spacing makes them unequal.
     */
    private String backupName;

    private LogicalRestoreParamsDto params;

    public CreateLogicalRestoreRequestDto() {
    }

    @JsonProperty("backupName")
    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    @JsonProperty("params")
    public LogicalRestoreParamsDto getParams() {
        return params;
    }

    public void setParams(LogicalRestoreParamsDto params) {
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto = (CreateLogicalRestoreRequestDto) o;
        return Objects.equals(this.backupName, createLogicalRestoreRequestDto.backupName) &&
                Objects.equals(this.params, createLogicalRestoreRequestDto.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backupName, params);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateLogicalRestoreRequestDto {\n");
        sb.append("    backupName: ").append(toIndentedString(backupName)).append("\n");
        sb.append("    params: ").append(toIndentedString(params)).append("\n");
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
