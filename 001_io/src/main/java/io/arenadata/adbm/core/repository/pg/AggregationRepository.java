/*
 * Exchanges are added and removed by cluster and route id, and are read back singly, per cluster
 * or all at once. Every read takes a CamelContext as well.
 */
package io.arenadata.adbm.core.repository.pg;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

/**
 * Keeps the Camel exchange of each running route of a cluster in cluster_action_context.
 */
public interface AggregationRepository {

    void add(int clusterId, UUID routeId, Exchange exchange);

    Exchange get(CamelContext camelContext, int clusterId, UUID routeId);

    List<Exchange> get(CamelContext camelContext, int clusterId);

    List<Exchange> getAll(CamelContext camelContext);

    void remove(int clusterId, UUID routeId);
}
