/*
 * Implements create, read, update and delete for a cluster's export schedules and keeps Quartz
 * jobs in step with each stored schedule. Every public method wraps its work in
 * futureExecutor.tryExecuteBlocking and logs any failure through onFailure; the logged failure
 * still reaches the caller's Future. Each one first calls clusterService.get on the cluster id
 * and, for an existing schedule, loads it through getExisting, which rejects schedules of other
 * clusters. Writes save the record and then call applySchedule in one transactionResult lambda, so
 * the Quartz state follows the saved isEnabled flag and cron.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.ui.binary.export.mapper.ExportScheduleMapper;
import io.arenadata.adbm.core.api.ui.binary.export.service.ExportScheduleService;
import io.arenadata.adbm.core.repository.pg.CreateExportScheduleRepository;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.GetExportScheduleRepository;
import io.arenadata.adbm.core.repository.pg.dto.ExportSchedulesCriteriaDto;
import io.arenadata.adbm.core.scheduler.quartz.QuartzService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.CreateExportScheduleDto;
import io.arenadata.adbm.core.ui.model.ExportScheduleDto;
import io.arenadata.adbm.core.ui.model.UpdateExportScheduleDto;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.jooq.DSLContext;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ExportScheduleServiceImpl implements ExportScheduleService {
    /**
     * Wraps each operation's work and hands back a Vert.x Future.
     */
    private final FutureExecutor futureExecutor;
    private final ClusterService clusterService;
    private final ExportConfigRepository exportConfigRepository;
    private final GetExportScheduleRepository getExportScheduleRepository;
    private final CreateExportScheduleRepository createExportScheduleRepository;
    private final ExportScheduleMapper exportScheduleMapper;
    private final QuartzService quartzService;
    private final DSLContext dsl;

    @Override
    public Future<ExportScheduleDto> create(ApiPojoIdRequestContext<CreateExportScheduleDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            int clusterId = context.getId();
            // The returned value is discarded, so this call matters only for any exception it
            // raises before the config lookup.
            clusterService.get(clusterId);
            CreateExportScheduleDto request = context.getRequest();
            // Also checks that the export config belongs to this cluster; a config from another
            // cluster fails with the same 404 as a missing one.
            ExportConfigRecord config = getExportConfig(clusterId, request.getExportConfigId());
            if (request.getIsEnabled()) {
                // Enabling a schedule on creation needs its config in status APPLIED; a disabled
                // schedule can be created against a config in any status.
                requireConfigApplied(config);
            }

            ExportScheduleRecord record = exportScheduleMapper.toRecord(request);
            // Equal to clusterId here, because getExportConfig only returns configs whose cluster
            // id matches.
            record.setClusterId(config.getClusterId());
            record.setUsername(context.getCurrentUsername());

            ExportScheduleRecord saved = dsl.transactionResult(configuration -> {
                ExportScheduleRecord created = createExportScheduleRepository.create(record);
                // Runs inside the transactionResult lambda, so an exception from Quartz makes
                // transactionResult fail and no DTO is returned.
                applySchedule(created);
                return created;
            });
            return exportScheduleMapper.toDto(saved);
        }).onFailure(err -> log.error("Failed to create export schedule in cluster [{}]: {}", context.getId(), err.getMessage(), err));
    }

    @Override
    public Future<ExportScheduleDto> update(int exportScheduleId, ApiPojoIdRequestContext<UpdateExportScheduleDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            int clusterId = context.getId();
            clusterService.get(clusterId);
            ExportScheduleRecord record = getExisting(clusterId, exportScheduleId);
            UpdateExportScheduleDto request = context.getRequest();
            // Only an explicit true triggers the config check; false or null skip it, even when
            // the stored schedule is already enabled and only the cron changes.
            boolean willBeEnabled = Boolean.TRUE.equals(request.getIsEnabled());
            if (willBeEnabled) {
                requireConfigApplied(getExportConfig(clusterId, record.getExportConfigId()));
            }

            // Null fields are left as stored, so a request with only cron set changes just the
            // cron; for example {cron: "0 0 * * * ?"} keeps the current isEnabled.
            if (request.getIsEnabled() != null) {
                record.setIsEnabled(request.getIsEnabled());
            }
            if (request.getCron() != null) {
                record.setCron(request.getCron());
            }

            ExportScheduleRecord saved = dsl.transactionResult(configuration -> {
                ExportScheduleRecord updated = createExportScheduleRepository.update(record);
                // Re-applies from the saved record, so a disabled schedule is unscheduled and an
                // enabled one is rescheduled with the possibly new cron.
                applySchedule(updated);
                return updated;
            });
            return exportScheduleMapper.toDto(saved);
        }).onFailure(err -> log.error("Failed to update export schedule [{}] of cluster [{}]: {}",
                exportScheduleId, context.getId(), err.getMessage(), err));
    }

    @Override
    public Future<List<ExportScheduleDto>> getByCriteria(ExportSchedulesCriteriaDto criteria) {
        return futureExecutor.tryExecuteBlocking(() -> {
            clusterService.get(criteria.getClusterId());
            return exportScheduleMapper.toDtoList(getExportScheduleRepository.getByCriteria(criteria));
        }).onFailure(err -> log.error("Failed to get export schedules by criteria {}: {}", criteria, err.getMessage(), err));
    }

    @Override
    public Future<ExportScheduleDto> getById(int clusterId, int exportScheduleId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            clusterService.get(clusterId);
            return exportScheduleMapper.toDto(getExisting(clusterId, exportScheduleId));
        }).onFailure(err -> log.error("Failed to get export schedule [{}] of cluster [{}]: {}",
                exportScheduleId, clusterId, err.getMessage(), err));
    }

    @Override
    public Future<Void> deleteById(int clusterId, int exportScheduleId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            clusterService.get(clusterId);
            // Used only for its 404 when the schedule is missing or belongs to another cluster.
            getExisting(clusterId, exportScheduleId);
            getExportScheduleRepository.deleteById(exportScheduleId);
            // Runs after the row is deleted and outside any transaction, so a Quartz failure here
            // leaves the row already gone.
            quartzService.unscheduleExport(clusterId, exportScheduleId);
        }).onFailure(err -> log.error("Failed to delete export schedule [{}] of cluster [{}]: {}",
                exportScheduleId, clusterId, err.getMessage(), err));
    }

    /**
     * Maps the stored flag onto Quartz: enabled means a job keyed by cluster id and schedule id
     * with the record's cron, disabled means that key is removed.
     */
    private void applySchedule(ExportScheduleRecord record) {
        if (record.getIsEnabled()) {
            quartzService.scheduleExport(record.getClusterId(), record.getId(), record.getCron());
        } else {
            quartzService.unscheduleExport(record.getClusterId(), record.getId());
        }
    }

    private void requireConfigApplied(ExportConfigRecord config) {
        // Any status other than APPLIED, for example a config still being prepared, yields a 400
        // rather than a 404.
        if (config.getStatus() != ExportConfigStatus.APPLIED) {
            throw new BadRequestException(String.format("Export configuration with id [%d] must be in status APPLIED " +
                    "to enable the schedule", config.getId()));
        }
    }

    private ExportConfigRecord getExportConfig(int clusterId, int exportConfigId) {
        return exportConfigRepository.getById(exportConfigId)
                .filter(config -> config.getClusterId() == clusterId)
                .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                        String.format("Export configuration with id [%d] doesn't exist in cluster [%d]",
                                exportConfigId, clusterId)));
    }

    private ExportScheduleRecord getExisting(int clusterId, int exportScheduleId) {
        // Filtering by cluster id keeps a schedule id from one cluster from being read, updated or
        // deleted through another cluster's path.
        return getExportScheduleRepository.getById(exportScheduleId)
                .filter(schedule -> schedule.getClusterId() == clusterId)
                .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                        String.format("Export schedule with id [%d] doesn't exist in cluster [%d]",
                                exportScheduleId, clusterId)));
    }
}
