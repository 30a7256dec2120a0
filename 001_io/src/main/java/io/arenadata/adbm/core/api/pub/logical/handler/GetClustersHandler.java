/*
 * Serves getClusters. It resolves the clusterGuid query parameter to a cluster through
 * ClusterService inside futureExecutor.tryExecuteBlocking. It replies 200 with a list holding one
 * ClusterDto that carries only the cluster id and its logical backup config id.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.api.backup.logical.model.ClusterDto;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.ext.web.RoutingContext;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Returns the active cluster with the guid of query parameter clusterGuid, as a one-element list.
 */
@Component
@RequiredArgsConstructor
public class GetClustersHandler extends LogicalBackupPubApiHandler {
    private final ClusterService clusterService;
    private final FutureExecutor futureExecutor;

    @Override
    public String getOperationId() {
        return "getClusters";
    }

    @Override
    public void handle(RoutingContext context) {
        // A missing clusterGuid passes null to UUID.fromString, which throws NullPointerException;
        // a malformed one throws IllegalArgumentException. Both happen before the blocking step
        // starts.
        UUID guid = UUID.fromString(context.queryParams().get("clusterGuid"));
        reply(context, futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.getByGuid(guid);
            ClusterDto dto = new ClusterDto();
            dto.setId(cluster.getId());
            dto.setLogicalBackupConfigId(cluster.getLogicalBackupConfigId());
            // The list always holds exactly one element, because it is built only after a cluster
            // has been returned.
            return List.of(dto);
        }), 200);
    }
}
