/*
 * Holds cron expressions for differential, full and incremental backups, restore points and
 * cleanup, plus a retention period for deleted backups. Every cron starts null, so under non-null
 * inclusion any unset one is dropped from serialized JSON.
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
@Schema(name = "CreateSchedule", description = "Information about schedule")
@JsonTypeName("CreateSchedule")
public class CreateScheduleDto {
    private String backupDiffCron = null;
    private String backupFullCron = null;
    private String backupIncrCron = null;
    private String restorePointCron = null;
    private String cleanupCron = null;
    // 10080 minutes is 7 × 24 × 60, which is seven days; this default remains when the property is
    // absent on deserialization.
    private Integer deletedBackupTtlMinutes = 10080;
}
