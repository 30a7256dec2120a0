/*
 * Holds a cluster's schedule: cron text for differential, full and incremental backups, restore
 * points and cleanup, plus the cluster's identity, a deleted-backup TTL in minutes, and who last
 * changed it.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Schedule", description = "Schedule of a cluster")
@JsonTypeName("Schedule")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ScheduleDto {
    /**
     * Cron fields are plain strings that nothing here validates; a null one is left out of JSON.
     */
    private String backupDiffCron;
    private String backupFullCron;
    private String backupIncrCron;
    private String restorePointCron;
    private String cleanupCron;
    private Integer clusterId;
    private String clusterName;
    private String clusterGuid;
    private Integer deletedBackupTtlMinutes;
    private Long updateTime;
    private String username;
}
