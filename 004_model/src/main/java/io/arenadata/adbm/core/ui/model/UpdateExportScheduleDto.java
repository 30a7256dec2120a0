/*
 * Carries a partial update for an export schedule: an enable flag and a cron string, either of
 * which may be left null.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Export schedule partial update.
 */
@lombok.Data
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "UpdateExportSchedule", description = "Export schedule partial update.")
@JsonTypeName("UpdateExportSchedule")
public class UpdateExportScheduleDto {

    /**
     * Wrapper types let null mean the field was not sent; no cron format check is done here.
     */
    private Boolean isEnabled;
    private String cron;

}
