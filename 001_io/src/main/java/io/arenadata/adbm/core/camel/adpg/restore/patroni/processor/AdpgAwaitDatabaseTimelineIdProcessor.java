/*
 * Builds an agent request with method AWAIT_DATABASE_TIMELINE_ID under the
 * ALL_TOPOLOGY_ADPG_REPLICAS strategy, and describes an action record of type
 * ADPG_AWAIT_DATABASE_TIMELINE_ID_ON_REPLICA. The timeline id must already be an exchange property
 * set by an earlier step; process consumes it and moves it into the request data header.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgAwaitDatabaseTimelineIdProcessor extends AbstractCommonActionProcessor {
    public AdpgAwaitDatabaseTimelineIdProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                                final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // removeProperty both reads and clears the value, so the id serves this one request and a
        // later step cannot pick up a stale one; the Integer is not unboxed here, so a null does
        // not throw at this line.
        Integer databaseTimelineId = exchangeProcessor.removeProperty(RouteDataAttribute.DATABASE_TIMELINE_ID);

        // The payload is the id as plain text, not JSON: 5 becomes "5", and a null id becomes the
        // four-character text "null" through String.valueOf(Object).
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, String.valueOf(databaseTimelineId));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_TOPOLOGY_ADPG_REPLICAS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_DATABASE_TIMELINE_ID);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_AWAIT_DATABASE_TIMELINE_ID_ON_REPLICA)
                .asChildAction(asChildAction)
                .build();
    }
}
