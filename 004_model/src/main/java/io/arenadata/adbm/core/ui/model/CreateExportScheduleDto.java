/*
 * Request body for creating a schedule that points to an export configuration by id, with a cron
 * expression and an enabled flag; null fields are left out of serialized JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@SuppressWarnings({
        "checkstyle:FinalClass",
        "checkstyle:HiddenField",
        "checkstyle:MagicNumber",
        "PMD.DataClass"
})
@EqualsAndHashCode
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateExportSchedule", description = "Export schedule creation")
@JsonTypeName("CreateExportSchedule")
public class CreateExportScheduleDto {
    private Integer exportConfigId;
    // Starts false unless the request or the all-arguments constructor sets another value.
    private Boolean isEnabled = false;
    private String cron;
}
