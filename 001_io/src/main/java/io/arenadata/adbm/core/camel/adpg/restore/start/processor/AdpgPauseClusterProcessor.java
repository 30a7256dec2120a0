/*
 * Agent-call step of the restore start. process only sets three headers (request data, node
 * strategy and gRPC method) and touches no exchange properties. getNewActionParam describes the
 * ADPG_PAUSE_CLUSTER action linked to the previous one. It differs from AdpgPausePatroniProcessor
 * only in the node strategy, the gRPC method and the action type.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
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

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Asks the cluster control agent to pause the ADPG cluster (Patroni stops managing it) before the
 * restore. One node is enough.
 */
@Component
public class AdpgPauseClusterProcessor extends AbstractCommonActionProcessor {

    protected AdpgPauseClusterProcessor(final ActionService actionService,
                                        final ActionFactory actionFactory,
                                        final AggregationRepository aggregationRepository,
                                        final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // This call carries no payload, so the request data is an empty string.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // The Patroni pause and resume steps use ALL_ADPG_NODES instead.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        // With the strategy fixed, this header alone tells this call apart from the other
        // single-node agent steps.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_PAUSE_CLUSTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, boolean asChildAction) {
        // Leaves hasChildren at the builder's default, unlike the processors that open a child
        // flow. asChildAction is passed through unchanged from the caller.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_PAUSE_CLUSTER)
                .asChildAction(asChildAction)
                .build();
    }
}
