/*
 * Carries the full view of one backup: its config version, type, status, segments, databases,
 * sizes, progress and times. It also holds the list of past status changes. Null fields are
 * omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Backup", description = "Backup")
@JsonTypeName("Backup")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupDto {
    private String id;
    private Integer clusterId;
    private ClusterBackupConfigVersionDto backupConfig;
    private String name;
    private BackupTypeDto type;
    private Long startTime;
    private Long updateTime;
    private BackupStatusDto status;
    private List<SegmentBackupInfoDto> segments;
    private List<String> databases;
    private Long databaseSize;
    private Long repoSize;
    private ActionDataDto actionData;
    /**
     * Lombok uses getIsDelta and setIsDelta for this Boolean wrapper, so the JSON name stays
     * isDelta; null means the flag was not set.
     */
    private Boolean isDelta;
    /**
     * Each record pairs a change time with the status reached and the action data behind it.
     */
    private List<BackupStatusRecordDto> statusHistory;
    private ClusterProgressDto progress;
    private Long verificationDate;
    private Long duration;
}
