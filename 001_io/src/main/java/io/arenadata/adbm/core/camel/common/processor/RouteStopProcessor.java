/*
 * Runs as the final step of a route, but cleans up only when both TARGET_CLUSTER_ID and ACTION_ID
 * are present; otherwise it does nothing. The lock types come from the ROUTE_CLUSTER_LOCK_INFO
 * header. The route id used to drop the parked exchange comes from the stored action, not from the
 * exchange.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.util.HashSet;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Ends a route: its cluster locks are released and its parked exchange is dropped.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class RouteStopProcessor implements Processor {
    private final ActionService actionService;
    private final ClusterLockService clusterLockService;
    private final AggregationRepository aggregationRepository;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // Without a cluster or an action there is nothing to release or remove, and
        // EXCHANGE_IS_DELETED is not set either.
        if (clusterId == null || actionId == null) {
            return;
        }
        Optional.ofNullable(exchangeProcessor.getHeader(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO))
                .map(RouteClusterLockInfo::getLockTypes)
                .ifPresent(lockTypes -> clusterLockService.releaseLock(new HashSet<>(lockTypes), clusterId));
        Optional.ofNullable(actionService.get(actionId))
                .map(ActionEntity::getRouteId)
                .ifPresent(routeId -> aggregationRepository.remove(clusterId, routeId));
        // Flags that the parked exchange is gone; this is set even when no lock info or stored
        // action was found.
        exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_IS_DELETED, true);
        log.info("Route of action {} on cluster {} ended", actionId, clusterId);
    }
}
