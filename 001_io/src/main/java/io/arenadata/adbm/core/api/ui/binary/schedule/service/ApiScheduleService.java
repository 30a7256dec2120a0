/*
 * Backs the UI schedule endpoints by running blocking database work through the future executor
 * and returning Vert.x futures. Saving loads the active cluster, requires a backup configuration,
 * and maps the request to schedule rows. It then updates the cluster's deleted-backup TTL and
 * stores the rows in one transaction before mapping the saved rows back. Reading loads the active
 * cluster and its schedule rows and maps them in the same way.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.service;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.ui.binary.schedule.mapper.ScheduleMapper;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.impl.ScheduleService;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;
import io.arenadata.adbm.core.ui.model.ScheduleDto;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;
import io.vertx.core.Future;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@RequiredArgsConstructor
public class ApiScheduleService {
    private final ScheduleService scheduleService;
    private final FutureExecutor futureExecutor;
    private final ScheduleMapper scheduleMapper;
    private final ClusterService clusterService;
    private final TransactionTemplate txTemplate;

    public Future<ScheduleDto> saveSchedule(ApiClusterRequestContext<CreateScheduleDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            final ClusterEntity cluster = clusterService.getActive(context.getClusterId());
            // Throws before any mapping or write, so a cluster without backup configuration gets
            // no schedule and no TTL change.
            if (cluster.getBackupConfigId() == null) {
                throw new IllegalArgumentException(String.format(
                        "Cluster %s with guid %s doesn't have backup configuration",
                        cluster.getName(), cluster.getGuid()));
            }

            CreateScheduleDto createDto = context.getRequest();
            // Records are built outside the transaction because mapping needs no database access.
            // Only the two writes below run inside it.
            List<ScheduleRecord> scheduleRecords = scheduleMapper.toEntities(createDto, context.getClusterId(),
                    context.getCurrentUsername());
            // The TTL update and the schedule save share one transaction, so a runtime exception
            // from saveAll rolls back the TTL change as well. The mapped DTO is returned as the
            // transaction result.
            return txTemplate.execute(transactionStatus -> {
                clusterService.updateDeletedBackupTtlMinutes(cluster.getId(), createDto.getDeletedBackupTtlMinutes());
                // The in-memory entity is updated to match the write, because toDto reads
                // deletedBackupTtlMinutes from this object and does not reload the cluster.
                cluster.setDeletedBackupTtlMinutes(createDto.getDeletedBackupTtlMinutes());
                List<ScheduleRecord> saved = scheduleService.saveAll(scheduleRecords, cluster.getId());
                return scheduleMapper.toDto(saved, cluster);
            });
        });
    }

    public Future<ScheduleDto> getClusterSchedule(ApiIdRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.getActive(context.getId());
            // The cluster is loaded through getActive first, and its fields fill the DTO. If the
            // cluster has no schedule rows, toDto leaves those fields empty.
            return scheduleMapper.toDto(scheduleService.getAllByCluster(context.getId()), cluster);
        });
    }
}
