/*
 * Serves read and delete requests for a cluster's export configurations and attaches each config's
 * storage and export schedules to the returned DTOs. Each public method runs inside
 * futureExecutor.tryExecuteBlocking and logs failures through onFailure, and the failure is still
 * passed on to the caller. Lookups by id go through getExistingConfig, which calls
 * clusterService.get and then rejects configs that belong to another cluster with a 404. The list
 * query loads the schedules for all matched configs in one repository call and groups them by
 * config id before mapping.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.ui.binary.export.mapper.ExportConfigMapper;
import io.arenadata.adbm.core.api.ui.binary.export.service.GetExportConfigService;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.ExportConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.GetExportScheduleRepository;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigWithStorage;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.ExportConfigDto;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class GetExportConfigServiceImpl implements GetExportConfigService {
    private final FutureExecutor futureExecutor;
    private final ClusterService clusterService;
    private final ExportConfigRepository exportConfigRepository;
    private final ExportConfigStorageRepository exportConfigStorageRepository;
    private final GetExportScheduleRepository getExportScheduleRepository;
    private final ExportConfigMapper exportConfigMapper;

    @Override
    public Future<List<ExportConfigDto>> getByCriteria(ExportConfigsCriteriaDto criteria) {
        return futureExecutor.tryExecuteBlocking(() -> {
            clusterService.get(criteria.getClusterId());
            List<ExportConfigWithStorage> configs = exportConfigRepository.getByCriteria(criteria);
            // Collects the ids of every matched config so that their schedules can be fetched
            // together rather than with one query per config.
            List<Integer> configIds = configs.stream().map(c -> c.config().getId()).collect(Collectors.toList());
            // Groups schedules by their config id; for configs 5 and 7 where only 5 has schedules
            // a and b, the map is {5: [a, b]} and 7 has no key, so the mapper receives no entry
            // for configs without schedules.
            Map<Integer, List<ExportScheduleRecord>> schedulesByConfigId =
                    getExportScheduleRepository.getByExportConfigIdIn(configIds).stream()
                            .collect(Collectors.groupingBy(ExportScheduleRecord::getExportConfigId));
            return exportConfigMapper.toDtoList(configs, schedulesByConfigId);
        }).onFailure(err -> log.error("Failed to get export configs by criteria {}: {}", criteria, err.getMessage(), err));
    }

    @Override
    public Future<ExportConfigDto> getById(int clusterId, int exportConfigId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ExportConfigRecord config = getExistingConfig(clusterId, exportConfigId);
            // A config without a storage row is passed to the mapper as null instead of failing
            // the request.
            ExportConfigStorageRecord storage = exportConfigStorageRepository.getByExportConfigId(exportConfigId).orElse(null);
            // Reuses the batch query with a single id, so the result is a possibly empty list of
            // this config's schedules.
            List<ExportScheduleRecord> schedules = getExportScheduleRepository.getByExportConfigIdIn(List.of(exportConfigId));
            return exportConfigMapper.toDto(config, storage, schedules);
        }).onFailure(err -> log.error("Failed to get export config [{}] of cluster [{}]: {}",
                exportConfigId, clusterId, err.getMessage(), err));
    }

    @Override
    public Future<Void> deleteById(int clusterId, int exportConfigId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // Called only for its 404 check, so a config of another cluster is never deleted
            // through this cluster's path.
            getExistingConfig(clusterId, exportConfigId);
            exportConfigRepository.deleteById(exportConfigId);
        }).onFailure(err -> log.error("Failed to delete export config [{}] of cluster [{}]: {}",
                exportConfigId, clusterId, err.getMessage(), err));
    }

    private ExportConfigRecord getExistingConfig(int clusterId, int exportConfigId) {
        // Runs before the config lookup; its result is discarded, so only an exception from it
        // changes the outcome.
        clusterService.get(clusterId);
        return exportConfigRepository.getById(exportConfigId)
                .filter(config -> config.getClusterId() == clusterId)
                .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                        String.format("Export configuration with id [%d] doesn't exist in cluster [%d]",
                                exportConfigId, clusterId)));
    }
}
