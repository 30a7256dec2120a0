/*
 * Wraps the report of a logical backup as one string, so it travels as a JSON object with a single
 * report key. The text is carried as is; no parsing or structure is applied here.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Report of a logical backup.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalBackupReportDto {

    private String report;

    public LogicalBackupReportDto() {
    }

    @JsonProperty("report")
    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalBackupReportDto logicalBackupReportDto = (LogicalBackupReportDto) o;
        return Objects.equals(this.report, logicalBackupReportDto.report);
    }

    @Override
    public int hashCode() {
        return Objects.hash(report);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LogicalBackupReportDto {\n");
        sb.append("    report: ").append(toIndentedString(report)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * After each line break, four spaces are added, so the continuation lines of a multi-line
     * report stay indented inside the braces of toString's output.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
