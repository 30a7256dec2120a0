/*
 * Serves the exports of a cluster: it lists them by criteria, reads one export together with its
 * config name and version, and deletes one. Each public method runs its work inside
 * futureExecutor.tryExecuteBlocking and logs any failure through onFailure, which still hands the
 * failed future back to the caller. Lookups by id go through getExistingExport, which also checks
 * that the export belongs to the cluster. Deletion first asks one cluster agent over gRPC to
 * remove the export file and then removes the database row.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service.impl;

import ADBM.agent.DeleteExportFileRequest;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.ui.binary.export.mapper.ExportMapper;
import io.arenadata.adbm.core.api.ui.binary.export.service.GetExportService;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.dto.ExportsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.ExportDto;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"futureExecutor", "clusterService", "exportRepository", "exportConfigRepository", "backupStorageService", "agentProvider", "agentServiceStubProvider", "exportMapper"})))
public class GetExportServiceImpl implements GetExportService {

    // Separates the storage base path from the export name in resolveExportFilePath, and is added
    // only when the base does not already end with it.
    private static final String PATH_DELIMITER = "/";

    private final FutureExecutor futureExecutor;
    private final ClusterService clusterService;
    private final ExportRepository exportRepository;
    private final ExportConfigRepository exportConfigRepository;
    private final BackupStorageService backupStorageService;
    private final AgentProvider agentProvider;
    private final AgentServiceStubProvider agentServiceStubProvider;
    private final ExportMapper exportMapper;

    @Override
    public Future<List<ExportDto>> getByCriteria(ExportsCriteriaDto criteria) {
        // The cluster is looked up first so that its GUID can be passed to the mapper for every
        // DTO; the repository is queried only after that lookup returns.
        return futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.get(criteria.getClusterId());
            return exportMapper.toDtoList(exportRepository.getByCriteria(criteria), cluster.getGuid());
        }).onFailure(error ->
            log.error("Failed to get exports by criteria {}: {}", criteria, error.getMessage(), error)
        );
    }

    @Override
    public Future<ExportDto> getById(int clusterId, long exportId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.get(clusterId);
            // This uses the id of the loaded cluster, so an export stored under another cluster is
            // reported as not found.
            ExportRecord export = getExistingExport(cluster.getId(), exportId);

            // An export may have no config id, and a config id may match no row. In both cases the
            // name and version stay null, and the mapper gets nulls instead of the call failing.
            ExportConfigRecord config = export.getExportConfigId() == null
                ? null
                : exportConfigRepository.getById(export.getExportConfigId()).orElse(null);
            String configName = config == null ? null : config.getName();
            Integer currentConfigVersion = config == null ? null : config.getVersion();

            // The version passed here is read from the config row as it is now, not from the
            // export record.
            return exportMapper.toDto(export, configName, currentConfigVersion, cluster.getGuid());
        }).onFailure(error ->
            log.error("Failed to get export [{}] of cluster [{}]: {}", exportId, clusterId, error.getMessage(), error)
        );
    }

    @Override
    public Future<Void> deleteById(int clusterId, long exportId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            clusterService.get(clusterId); // validate cluster exists
            ExportRecord export = getExistingExport(clusterId, exportId);

            // The agent file is removed before the row. If that step throws, the repository delete
            // below is not reached and the export record stays in place.
            deleteExportFileOnAgent(clusterId, export);

            exportRepository.deleteById(exportId);
        }).onFailure(error ->
            log.error("Failed to delete export [{}] of cluster [{}]: {}", exportId, clusterId, error.getMessage(), error)
        );
    }

    private ExportRecord getExistingExport(int clusterId, long exportId) {
        // A record that exists but belongs to another cluster is filtered out, so both cases give
        // the same 404 AdbmException. For example, export 7 requested under cluster 2 but stored
        // under cluster 3 is reported as missing in cluster 2.
        return exportRepository.getById(exportId)
            .filter(export -> export.getClusterId() == clusterId)
            .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                String.format("Export with id [%d] doesn't exist in cluster [%d]", exportId, clusterId)));
    }

    private void deleteExportFileOnAgent(int clusterId, ExportRecord export) {
        String path = resolveExportFilePath(export);

        // Only the first agent in the returned list is used. An empty list raises
        // IllegalStateException, which fails the delete before the row is touched.
        AgentServerStub agent = agentProvider.getAll(clusterId, false).stream()
            .findFirst()
            .orElseThrow(() -> new IllegalStateException(
                String.format("No adbm agent found for cluster [%d]", clusterId)));

        // The request carries only the full file path computed by resolveExportFilePath.
        agentServiceStubProvider.apply(agent.getAgentServer(),
            stub -> stub.deleteExportFile(DeleteExportFileRequest.newBuilder().setPath(path).build()));
    }

    private String resolveExportFilePath(ExportRecord export) {
        BackupStorageRecord backupStorage = backupStorageService
            .getByIdAndVersion(export.getBackupStorageId(), export.getBackupStorageVersion());

        // A temporary, unsaved config-storage record holds the export's relative path. This lets
        // BackupConfigStorageWrapper combine it with the storage record matching the storage id
        // and version saved on the export.
        BackupConfigStorageRecord backupConfigStorage = new BackupConfigStorageRecord();
        backupConfigStorage.setRelativePath(export.getRelativePath());

        String basePath = BackupConfigStorageWrapper.builder()
            .backupConfigStorage(backupConfigStorage)
            .backupStorage(backupStorage)
            .build()
            .getPath();

        // For example, base /data/exports/ with name e1 gives /data/exports/e1. Base /data/exports
        // gives the same result because the delimiter is inserted.
        return basePath.endsWith(PATH_DELIMITER)
            ? basePath + export.getName()
            : basePath + PATH_DELIMITER + export.getName();
    }
}
