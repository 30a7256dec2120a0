/*
 * Prepares the step of the ADPG restore that updates configuration files on the cluster. process
 * sets three exchange headers: an empty request payload, the ALL_ADPG_NODES request strategy and
 * the ADPG_UPDATE_CONFIG_FILES agent gRPC method. getNewActionParam describes the action that
 * records this step, of type ADPG_UPDATE_CONFIG_FILES and linked to the action before it.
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
public class AdpgUpdateConfigFilesClusterProcessor extends AbstractCommonActionProcessor {

    /**
     * Hands every collaborator to the base class unchanged; this subclass keeps no state of its
     * own.
     */
    protected AdpgUpdateConfigFilesClusterProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The payload is an empty string, so the request carries no data of its own; the strategy
        // and method headers set next are what differ from step to step.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_ADPG_NODES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_UPDATE_CONFIG_FILES);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // asChildAction is passed through as given, so the caller decides whether the new action
        // nests under a parent; previousAction links it to the step before.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.ADPG_UPDATE_CONFIG_FILES)
            .asChildAction(asChildAction)
            .build();
    }
}
