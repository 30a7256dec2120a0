/*
 * Reads active clusters for the UI off the event loop, by id or by name, and maps them to the UI
 * cluster model.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.service;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.cluster.mapper.ClusterMapper;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.ClusterDto;

import io.vertx.core.Future;
import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Active clusters as the UI shows them.
 */
@Service
@RequiredArgsConstructor
public class ApiClusterService {
    private final FutureExecutor futureExecutor;
    private final ClusterService clusterService;
    private final ClusterMapper clusterMapper;

    public Future<ClusterDto> get(int clusterId) {
        // The lookup runs in the blocking executor; the result for an unknown or inactive id
        // depends on ClusterService.getActive.
        return futureExecutor.tryExecuteBlocking(() -> clusterMapper.toClusterDto(clusterService.getActive(clusterId)));
    }

    public Future<ClusterDto> getByName(String clusterName) {
        // Several clusters can come back for one name, so inactive ones are skipped and the first
        // active one in list order is used. With none active, a ResourceNotFoundException naming
        // the cluster is thrown inside the blocking task.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getByName(clusterName).stream()
                .filter(cluster -> cluster.isActive())
                .findFirst()
                .map(clusterMapper::toClusterDto)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster %s does not exist", clusterName))));
    }
}
