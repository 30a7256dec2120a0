/*
 * Builds one exchange with an action id header, a target cluster property, a body type header and
 * an execution path, and stores it under a cluster and route through AggregationRepositoryImpl.
 * Each add raises the SAVE_COUNT property on the exchange passed in, and a copy read back carries
 * the count it was read at. The test walks that counter through 1, 3 and 4 to show which writers
 * are refused, then ends with listing by cluster and removal.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.common.exception.ExchangeConcurrentModificationException;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.service.impl.ExchangeEncodeServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The stored exchange of a route is replaced only by a writer that saw the latest save; a writer
 * working on an older copy, or on a copy of the same save, gets
 * ExchangeConcurrentModificationException. The execution path of a root action (no parent)
 * comes back with its error flag. The exchange goes
 * through the core's own encoder with the attribute maps and mapper of AppConfiguration.
 */
class AggregationRepositoryImplTest extends PgTestBase {
    /**
     * One context for the whole class; every get rebuilds the exchange inside the context it is
     * given.
     */
    private static final CamelContext CAMEL = new DefaultCamelContext();

    @Test
    void optimisticSaveCount() {
        AppConfiguration appConfiguration = new AppConfiguration();
        ExchangeEncodeServiceImpl encoder = new ExchangeEncodeServiceImpl(appConfiguration.getHeaderAttributeMap(),
                appConfiguration.getRequestAttributeMap(), appConfiguration.getRouteDataAttributeMap(),
                appConfiguration.objectMapper());
        AggregationRepositoryImpl repository = new AggregationRepositoryImpl(jdbcTemplate, pgProperties, encoder);
        int clusterId = insertCluster("aggregation");
        UUID routeId = UUID.randomUUID();
        UUID actionId = UUID.randomUUID();

        Exchange exchange = new DefaultExchange(CAMEL);
        // Stores the body's class name as a header next to the body, which is read back later as
        // the String it was.
        exchange.getIn().setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS.getName(), String.class.getName());
        exchange.getIn().setHeader(HeaderAttribute.ACTION_ID.getName(), actionId);
        exchange.setProperty(RequestAttribute.TARGET_CLUSTER_ID.getName(), clusterId);
        // A null parent in the key marks a root action, and the single entry is flagged as an
        // error so that the flag's round trip can be checked.
        exchange.getIn().setHeader(HeaderAttribute.EXECUTION_PATH.getName(), Map.of(
                new ExecutionPathInfo.ExecutionKey("direct:root", null),
                List.of(ExecutionPathInfo.builder().actionId(actionId).executionCount(1).isError(true).build())));
        exchange.getIn().setBody("first");
        repository.add(clusterId, routeId, exchange);
        Exchange staleCopy = repository.get(CAMEL, clusterId, routeId);
        assertThat(staleCopy.getIn().getHeader(HeaderAttribute.ACTION_ID.getName())).isEqualTo(actionId);
        assertThat(staleCopy.getProperty(RequestAttribute.TARGET_CLUSTER_ID.getName())).isEqualTo(clusterId);
        // The first add of an exchange without a count leaves the stored copy at 1, read back as a
        // Long.
        assertThat(staleCopy.getProperty(RequestAttribute.SAVE_COUNT.getName())).isEqualTo(1L);
        Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath =
                new ExchangeProcessor(staleCopy).getHeader(HeaderAttribute.EXECUTION_PATH);
        assertThat(executionPath.get(new ExecutionPathInfo.ExecutionKey("direct:root", null)))
                .singleElement().satisfies(info -> assertThat(info.isError()).isTrue());

        exchange.getIn().setBody("second");
        repository.add(clusterId, routeId, exchange);
        repository.add(clusterId, routeId, exchange);
        // Both adds bump the count on the same object, from 1 to 2 to 3, so a writer that keeps
        // reusing its own exchange is never refused.
        assertThat(exchange.getProperty(RequestAttribute.SAVE_COUNT.getName(), Long.class)).isEqualTo(3L);

        staleCopy.getIn().setBody("stale");
        // staleCopy still carries 1 while the stored count is 3, so the add is refused and the
        // stored body stays "second".
        assertThatThrownBy(() -> repository.add(clusterId, routeId, staleCopy))
                .isInstanceOf(ExchangeConcurrentModificationException.class);
        assertThat(repository.get(CAMEL, clusterId, routeId).getIn().getBody()).isEqualTo("second");
        assertThat(repository.get(CAMEL, clusterId)).hasSize(1);

        Exchange sameCountCopy = repository.get(CAMEL, clusterId, routeId);
        // The exchange moves from 3 to 4, and sameCountCopy was read at 3, so it is now behind and
        // its add is refused too.
        repository.add(clusterId, routeId, exchange);
        assertThatThrownBy(() -> repository.add(clusterId, routeId, sameCountCopy))
                .isInstanceOf(ExchangeConcurrentModificationException.class);

        repository.remove(clusterId, routeId);
        // After remove, get returns null rather than throwing.
        assertThat(repository.get(CAMEL, clusterId, routeId)).isNull();
    }
}
