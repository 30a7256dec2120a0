/*
 * Answers UI queries about cluster agents, the database and backup managers. Each public method
 * runs its lookup through FutureExecutor.tryExecuteBlocking and passes the outcome into a Future
 * created with Future.future, completing the promise on success and logging the error and failing
 * it otherwise. An agent query by cluster name first resolves the id through ApiClusterService and
 * then calls the id-based query. Both paths therefore share the same dispatch on cluster type,
 * filtering by role and DTO mapping.
 */
package io.arenadata.adbm.core.api.ui.binary.info.service.impl;

import ADBM.agent.CommandType;

import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.info.mapper.AgentSegmentInfoMapper;
import io.arenadata.adbm.core.api.ui.binary.info.service.InformationService;
import io.arenadata.adbm.core.dto.stub.ManagerServerStub;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.ManagerDiscoveryService;
import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.BackupManagerDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.vertx.core.Future;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InformationServiceImpl implements InformationService {
    private static final Logger log = LoggerFactory.getLogger(InformationServiceImpl.class);

    private final FutureExecutor futureExecutor;
    private final ApiClusterService apiClusterService;
    private final ManagerDiscoveryService managerDiscoveryService;
    private final AgentServerInfoService agentServerInfoService;
    private final AgentSegmentInfoMapper agentSegmentInfoAgentDtoMapper;
    private final ClusterService clusterService;


    @Autowired
    public InformationServiceImpl(FutureExecutor futureExecutor, ApiClusterService apiClusterService,
                                  ManagerDiscoveryService managerDiscoveryService,
                                  AgentServerInfoService agentServerInfoService,
                                  AgentSegmentInfoMapper agentSegmentInfoAgentDtoMapper, ClusterService clusterService) {
        this.futureExecutor = futureExecutor;
        this.apiClusterService = apiClusterService;
        this.managerDiscoveryService = managerDiscoveryService;
        this.agentServerInfoService = agentServerInfoService;
        this.agentSegmentInfoAgentDtoMapper = agentSegmentInfoAgentDtoMapper;
        this.clusterService = clusterService;
    }

    @Override
    public Future<List<AgentSegmentInfoDto>> getAgentsInfo(String clusterName, boolean includeMirrors) {
        // A failed name lookup fails the result without running the agent query, because compose
        // only runs on success.
        return getClusterId(clusterName)
                .compose(clusterId -> getAgentsInfo(clusterId, includeMirrors));
    }

    @Override
    public Future<List<AgentSegmentInfoDto>> getAgentsInfo(int clusterId, boolean includeMirrors) {
        return Future.future(promise -> futureExecutor.<List<AgentSegmentInfo>>tryExecuteBlocking(() -> {
                    // Loads the cluster inside the blocking task and chooses the agent listing by
                    // its type: ADPG and plain Postgres clusters use the agent list and ADB
                    // clusters use the segment list. An UNKNOWN type fails the Future with
                    // IllegalStateException.
                    final ClusterEntity clusterEntity = clusterService.get(clusterId);
                    return switch (clusterEntity.getType()) {
                        case UNKNOWN -> throw new IllegalStateException("Unknown cluster type");
                        case ADPG, PURE_POSTGRES -> agentServerInfoService.getAgentInfoList(clusterId);
                        case ADB -> agentServerInfoService.getAgentSegmentInfoList(clusterId);
                    };
                })
                .map(agentSegmentInfos -> {
                    // Logs the whole list at info level before filtering; for example, roles [p,
                    // m, p] give three entries with includeMirrors and two without it.
                    log.info("Agents segments info: {}", agentSegmentInfos);
                    // Only primary segments ("p") unless mirrors are requested
                    return agentSegmentInfos.stream()
                            .filter(segInfo -> (includeMirrors || segInfo.getRole().equals("p")))
                            .map(agentSegmentInfoAgentDtoMapper::toDto)
                            .collect(Collectors.toList());
                })
                .onSuccess(agentDtoList -> {
                    log.trace("Get agents info: {}", agentDtoList);
                    promise.complete(agentDtoList);
                })
                .onFailure(error -> {
                    // The log message carries a prefix, but the promise fails with the original
                    // throwable, so callers keep its type and cause.
                    final String errorMessage = "Failed to get ADBM Agent info: " + error.getMessage();
                    log.error(errorMessage, error);
                    promise.fail(error);
                }));
    }

    @Override
    public Future<DatabaseDto> getDatabaseInfo(int clusterId) {
        // Asks the agent info service for database info of the given cluster using the SQL command
        // type.
        return Future.future(promise ->
                futureExecutor.tryExecuteBlocking(() ->
                        agentServerInfoService.getDatabaseInfo(clusterId, CommandType.SQL))
                        .onSuccess(result -> {
                            // The blocking result arrives untyped and is cast to DatabaseDto
                            // before the promise completes.
                            DatabaseDto databaseDto = (DatabaseDto) result;
                            log.info("Get Database info: {}", databaseDto);
                            promise.complete(databaseDto);
                        })
                        .onFailure(error -> {
                            final String errorMessage = "Failed to get Database info: " + error.getMessage();
                            log.error(errorMessage, error);
                            promise.fail(error);
                        }));
    }

    @Override
    public Future<List<BackupManagerDto>> getBackupManagerInfo() {
        return Future.future(promise ->
                futureExecutor.tryExecuteBlocking(managerDiscoveryService::findAllManagers)
                        .onSuccess(result -> {
                            // Converts each discovered manager stub; a stub whose conversion
                            // throws comes back null and is filtered out, so one bad entry
                            // shortens the list instead of failing it.
                            List<BackupManagerDto> backupManagerDtoList = ((Collection<ManagerServerStub>) result).stream()
                                    .map(this::createBackupManagerDto)
                                    .filter(Objects::nonNull)
                                    .collect(Collectors.toList());

                            log.info("Get Backup Manager info: {}", backupManagerDtoList);
                            promise.complete(backupManagerDtoList);
                        })
                        .onFailure(error -> {
                            final String errorMessage = "Failed to get Backup Manager info: " + error.getMessage();
                            log.error(errorMessage, error);
                            // Unlike the other methods, this fails the promise with the message
                            // text alone, so callers get a new throwable that does not carry the
                            // original exception as its cause.
                            promise.fail(errorMessage);
                        }));
    }

    private Future<Integer> getClusterId(String clusterName) {
        // Resolves a cluster name to its id; a failed lookup is logged and passed on unchanged.
        return Future.future(promise -> apiClusterService.getByName(clusterName)
                .onSuccess(result -> promise.complete(result.getId()))
                .onFailure(error -> {
                    final String errorMessage = "Failed to get ClusterId: " + error.getMessage();
                    log.error(errorMessage, error);
                    promise.fail(error);
                }));
    }

    private BackupManagerDto createBackupManagerDto(ManagerServerStub managerServerStub) {
        // Any exception while reading the stub is logged and turned into null, which
        // getBackupManagerInfo filters out.
        try {
            long since = managerServerStub.getServiceUpTimestamp();

            BackupManagerDto backupManagerDto = new BackupManagerDto();
            // Only an instance status equal to UP shows as UP; every other status, including null,
            // shows as DOWN.
            backupManagerDto.setStatus(InstanceStatus.UP == managerServerStub.getInstanceStatus() ?
                    ServiceStatusDto.UP : ServiceStatusDto.DOWN);
            backupManagerDto.setSince(since);
            backupManagerDto.setAddress(managerServerStub.getManagerServer());
            backupManagerDto.setVersion(managerServerStub.getVersion());
            return backupManagerDto;

        } catch (Exception e) {
            log.error("Failed to create Backup Manager object: " + e.getMessage(), e);
            return null;
        }
    }

}
