/*
 * Converts between per-job schedule rows and the single schedule DTO shown in the UI. toDto folds
 * enabled rows into one cron field per job type and fills cluster details, update time and user
 * from the most recently updated row. toEntities goes the other way and builds one enabled row for
 * each non-null cron in a create request. Both directions cover the same five job types.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;
import io.arenadata.adbm.core.ui.model.ScheduleDto;
import io.arenadata.adbm.db.model.enums.ScheduleJobType;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class ScheduleMapper {
    public ScheduleDto toDto(List<ScheduleRecord> schedules,
                             ClusterEntity cluster) {
        ScheduleDto dto = new ScheduleDto();
        // Disabled rows are skipped here. If two enabled rows share a job type, the one later in
        // the list overwrites the earlier cron. A job type outside the five cases leaves the DTO
        // unchanged.
        schedules.stream()
                .filter(ScheduleRecord::getEnabled)
                .forEach(record -> {
                    switch (record.getJobType()) {
                        case BACKUP_DIFF_CRON:
                            dto.setBackupDiffCron(record.getCronExpression());
                            break;
                        case BACKUP_FULL_CRON:
                            dto.setBackupFullCron(record.getCronExpression());
                            break;
                        case BACKUP_INCR_CRON:
                            dto.setBackupIncrCron(record.getCronExpression());
                            break;
                        case RESTORE_POINT_CRON:
                            dto.setRestorePointCron(record.getCronExpression());
                            break;
                        case CLEANUP_CRON:
                            dto.setCleanupCron(record.getCronExpression());
                            break;
                    }
                });
        // The newest row by updatedAt supplies update time and username, and it is chosen from all
        // rows, disabled ones included. With an empty list nothing is present, so even the cluster
        // fields stay unset and a bare DTO is returned.
        schedules.stream()
                .max(Comparator.comparing(ScheduleRecord::getUpdatedAt))
                .ifPresent(record -> {
                    dto.setClusterId(cluster.getId());
                    dto.setClusterName(cluster.getName());
                    dto.setClusterGuid(cluster.getGuid().toString());
                    dto.setDeletedBackupTtlMinutes(cluster.getDeletedBackupTtlMinutes());
                    dto.setUpdateTime(DateTimeUtils.toEpochMilli(record.getUpdatedAt()));
                    dto.setUsername(record.getUsername());
                });
        return dto;
    }

    /**
     * Output order is fixed as diff, full, incremental, restore point, cleanup. A request with
     * every cron null yields an empty list. The records get no id or updatedAt here.
     */
    public List<ScheduleRecord> toEntities(CreateScheduleDto dto, int clusterId, String username) {
        List<ScheduleRecord> result = new ArrayList<>();
        createRecord(clusterId, ScheduleJobType.BACKUP_DIFF_CRON, dto.getBackupDiffCron(), username)
                .ifPresent(result::add);
        createRecord(clusterId, ScheduleJobType.BACKUP_FULL_CRON, dto.getBackupFullCron(), username)
                .ifPresent(result::add);
        createRecord(clusterId, ScheduleJobType.BACKUP_INCR_CRON, dto.getBackupIncrCron(), username)
                .ifPresent(result::add);
        createRecord(clusterId, ScheduleJobType.RESTORE_POINT_CRON, dto.getRestorePointCron(), username)
                .ifPresent(result::add);
        createRecord(clusterId, ScheduleJobType.CLEANUP_CRON, dto.getCleanupCron(), username)
                .ifPresent(result::add);
        return result;
    }

    private Optional<ScheduleRecord> createRecord(int clusterId,
                                                  ScheduleJobType jobType,
                                                  String cron,
                                                  String username) {
        // A null cron means no schedule for that job type. An empty string is not null, so it
        // still becomes a record.
        if (cron == null) return Optional.empty();
        final ScheduleRecord record = new ScheduleRecord();
        record.setClusterId(clusterId);
        record.setJobType(jobType);
        record.setCronExpression(cron);
        // New rows always start enabled, so they pass the enabled filter in toDto once saved and
        // read back.
        record.setEnabled(true);
        record.setUsername(username);
        return Optional.of(record);
    }
}
