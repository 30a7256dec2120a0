/*
 * Camel processor that makes the route hold the BINARY_BACKUP_RESTORE_POINT_CREATION lock on the
 * target cluster. It reads the lock list from the ROUTE_CLUSTER_LOCK_INFO header and returns at
 * once when the type is already there. Otherwise it asks ClusterLockService for the lock under the
 * root action of ACTION_ID and, on success, writes the extended list back to the header.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.util.ArrayList;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Makes sure the route holds the restore point creation lock of the cluster before the restore
 * point is made: taken for the route's root action when the route doesn't hold it yet, and added
 * to ROUTE_CLUSTER_LOCK_INFO so that it is released with the route's other locks.
 */
@Component
@RequiredArgsConstructor
public class AcquireRestorePointLockProcessor implements Processor {
    private final ClusterLockService clusterLockService;
    private final ActionService actionService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // A missing header starts from an empty list, so the route's first lock creates the
        // header.
        RouteClusterLockInfo lockInfo = exchangeProcessor.getNullableHeader(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO)
                .orElseGet(() -> new RouteClusterLockInfo(new ArrayList<>()));
        // A second pass on the same route does not ask for the lock again.
        if (lockInfo.getLockTypes().contains(ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION)) {
            return;
        }
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        if (!clusterLockService.acquireLock(ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION, clusterId,
                actionService.getRootIdByChildId(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID)))) {
            // A refused lock aborts with ServiceIsBusyException whose message is the cluster id,
            // e.g. "7" for cluster 7. The header is left as it was.
            throw new ServiceIsBusyException(String.valueOf(clusterId));
        }
        // Copies into a fresh ArrayList before adding, so the add works even when the stored list
        // doesn't allow changes, and a list shared with another holder is not altered.
        lockInfo.setLockTypes(new ArrayList<>(lockInfo.getLockTypes()));
        lockInfo.getLockTypes().add(ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION);
        // Set again so the object reaches the exchange also when orElseGet created it above.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO, lockInfo);
    }
}
