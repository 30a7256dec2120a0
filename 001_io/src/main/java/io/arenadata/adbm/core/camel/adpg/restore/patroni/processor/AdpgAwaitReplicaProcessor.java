/*
 * Builds an agent request that waits for a fixed database state, under the
 * ALL_TOPOLOGY_ADPG_REPLICAS strategy with method AWAIT_DATABASE_STATE, and describes an
 * ADPG_AWAIT_REPLICA action record. The awaited state is a constant, so every call produces the
 * same JSON payload.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restore.dto.AwaitDatabaseStateRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgAwaitReplicaProcessor extends AbstractCommonActionProcessor {
    /**
     * This is the text PostgreSQL reports as the cluster state of a standby that was shut down
     * cleanly; it is sent verbatim, so any change in spelling or spacing changes the state being
     * awaited.
     */
    private static final String SHUTDOWN_REPLICA_STATE = "shut down in recovery";

    public AdpgAwaitReplicaProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                     final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The DTO wraps just this state string and is encoded to JSON before it is stored in the
        // header.
        AwaitDatabaseStateRequestDto requestDto = new AwaitDatabaseStateRequestDto(SHUTDOWN_REPLICA_STATE);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestDto));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_TOPOLOGY_ADPG_REPLICAS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_DATABASE_STATE);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // As in the other processors, only the type differs; the previous action and the child
        // flag are passed through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_AWAIT_REPLICA)
                .asChildAction(asChildAction)
                .build();
    }
}
