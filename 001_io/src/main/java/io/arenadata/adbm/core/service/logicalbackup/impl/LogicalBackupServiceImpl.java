/*
 * create resolves the chosen config, fills missing parameters from it, builds an INIT backup
 * entity tied to the new action and passes both request and entity to the route; delete resolves
 * the named backup and gathers the list the route should delete. All lookups and checks run inside
 * LogicalActionStarter's preparer, so a failure there starts no route. update and
 * deleteByClusterId are synchronous repository calls; reads run on FutureExecutor's blocking path
 * and return DTOs holding only the name.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupReportDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Locale;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Logical backups of a cluster: reads go to logical_backup, create and delete start their routes.
 */
@Service
@RequiredArgsConstructor
public class LogicalBackupServiceImpl implements LogicalBackupService {
    private final LogicalBackupRepository logicalBackupRepository;
    private final LogicalBackupConfigRepository logicalBackupConfigRepository;
    private final LogicalActionStarter logicalActionStarter;
    private final FutureExecutor futureExecutor;

    /**
     * Synchronous, with no route or action.
     */
    @Override
    public void update(LogicalBackupEntity backup) {
        logicalBackupRepository.update(backup);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        logicalBackupRepository.deleteByClusterId(clusterId);
    }

    /**
     * The request's params are those gpbackup runs with; without them the config's are used.
     */
    @Override
    public Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupRequestDto> context) {
        // Read on the calling thread; the preparer later changes this same object.
        CreateLogicalBackupRequestDto request = context.getRequest();
        return logicalActionStarter.start(context, RouteType.CREATE_LOGICAL_BACKUP, (action, exchangeDto) -> {
            // A null configId skips the lookup and ends in the same not-found as an unknown id,
            // with "null" in the message.
            LogicalBackupConfigEntity config = request.getConfigId() == null ? null
                    : logicalBackupConfigRepository.getById(context.getClusterId(), request.getConfigId()).orElse(null);
            if (config == null) {
                throw new ResourceNotFoundException(String.format("Logical backup config %s not found in cluster %d",
                        request.getConfigId(), context.getClusterId()), InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND);
            }
            // Filled in place, so the LOGICAL_BACKUP_REQUEST attribute below carries the effective
            // parameters; a config with null parameters gives a default DTO.
            if (request.getConfigParams() == null) {
                request.setConfigParams(config.getParameters() == null ? new BackupConfigParamsDetailsDto()
                        : Json.decodeValue(config.getParameters(), BackupConfigParamsDetailsDto.class));
            }
            LogicalBackupEntity backup = new LogicalBackupEntity();
            backup.setClusterId(context.getClusterId());
            // Links the backup record to the root action that LogicalActionStarter has just
            // created.
            backup.setActionId(action.getId());
            // Only Boolean.TRUE gives INCR; false or null gives FULL, so an isIncremental of null
            // yields a full backup.
            backup.setType(Boolean.TRUE.equals(request.getConfigParams().getIsIncremental()) ? BackupType.INCR : BackupType.FULL);
            backup.setStatus(LogicalBackupStatus.INIT);
            backup.setDatabase(request.getDatabase());
            backup.setUsername(context.getCurrentUsername());
            // Taken from the chosen config, not from the request.
            backup.setRepoConfigId(config.getRepoConfigId());
            backup.setBackupDir(request.getBackupDir());
            // The route gets both the possibly updated request and the unsaved backup entity.
            exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_BACKUP_REQUEST, request);
            exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_BACKUP, backup);
        });
    }

    @Override
    public Future<List<LogicalBackupDetailsDto>> getBackups(BaseClusterRequestContext context, String type, String status,
                                                             String database) {
        // Null filters are passed as null; status is upper-cased with Locale.ROOT before valueOf,
        // so "init" finds INIT, while an unknown name throws IllegalArgumentException inside the
        // blocking task.
        return futureExecutor.tryExecuteBlocking(() -> logicalBackupRepository.getByCriteria(context.getClusterId(),
                        type == null ? null : BackupType.fromValue(type),
                        status == null ? null : LogicalBackupStatus.valueOf(status.toUpperCase(Locale.ROOT)),
                        database)
                .stream()
                .map(LogicalBackupServiceImpl::toDto)
                .toList());
    }

    @Override
    public Future<LogicalBackupDetailsDto> getBackup(BaseClusterRequestContext context, String name) {
        return futureExecutor.tryExecuteBlocking(() -> toDto(getByName(context.getClusterId(), name)));
    }

    @Override
    public Future<LogicalBackupReportDto> getReport(BaseClusterRequestContext context, String name) {
        return futureExecutor.tryExecuteBlocking(() -> {
            LogicalBackupReportDto report = new LogicalBackupReportDto();
            // An unknown name throws from getByName before any report is built.
            report.setReport(getByName(context.getClusterId(), name).getReport());
            return report;
        });
    }

    @Override
    public Future<ActionDto> delete(BaseClusterRequestContext context, String name, boolean before) {
        return logicalActionStarter.start(context, RouteType.DELETE_LOGICAL_BACKUP, (action, exchangeDto) -> {
            // The target must exist in the cluster; otherwise the preparer throws and no route
            // starts.
            LogicalBackupEntity backup = getByName(context.getClusterId(), name);
            exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_BACKUP, backup);
            // With before, the list is whatever getStartedBefore returns for the target's start
            // time, and the target is not added here; without it, the list holds only the target.
            exchangeDto.setRouteAttribute(RouteDataAttribute.LOGICAL_BACKUPS_FOR_DELETION, new LogicalBackupForDeletion(before
                    ? logicalBackupRepository.getStartedBefore(context.getClusterId(), backup.getStartTime())
                    : List.of(backup)));
            // The target's start time is passed as the right border in both cases.
            exchangeDto.setRouteAttribute(RouteDataAttribute.LOGICAL_BACKUP_DELETING_RIGHT_BORDER, backup.getStartTime());
        });
    }

    private LogicalBackupEntity getByName(int clusterId, String name) {
        // No API code is attached, unlike a missing config in create.
        return logicalBackupRepository.getByName(clusterId, name)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup %s not found in cluster %d", name, clusterId)));
    }

    private static LogicalBackupDetailsDto toDto(LogicalBackupEntity backup) {
        // Only the name is copied; other DTO fields stay unset.
        LogicalBackupDetailsDto dto = new LogicalBackupDetailsDto();
        dto.setName(backup.getName());
        return dto;
    }
}
