/*
 * Prepares a cluster health check request for the agent: process writes the payload, the target
 * node strategy and the gRPC method into exchange headers, and getNewActionParam describes an
 * action record of type ADPG_CLUSTER_HEALTH_CHECK linked to the previous action. Both methods are
 * overrides, so when they run and how the headers are used is decided by
 * AbstractCommonActionProcessor.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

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

@Component
public class AdpgAwaitClusterHealthProcessor extends AbstractCommonActionProcessor {
    public AdpgAwaitClusterHealthProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The payload is set to an empty string explicitly so that a value an earlier step of the
        // route left in this header is not sent with this call.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_AWAIT_CLUSTER_HEALTH);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction and asChildAction are passed through unchanged, so whether the new action
        // is nested under the previous one is the caller's choice.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CLUSTER_HEALTH_CHECK)
                .asChildAction(asChildAction)
                .build();
    }
}
