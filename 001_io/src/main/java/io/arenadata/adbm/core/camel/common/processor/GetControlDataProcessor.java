/*
 * Prepares the headers for an agent gRPC call that fetches control data.
 * GrpcRequestSplitterProcessor reads these headers to build the actual requests. The request
 * payload is left empty. The segment strategy depends on whether a parallel mirror restore is
 * running. getNewActionParam records the step as a GET_CONTROL_DATA action, linked to the previous
 * action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class GetControlDataProcessor extends AbstractCommonActionProcessor {

    public GetControlDataProcessor(ActionService actionService,
                                   ActionFactory actionFactory,
                                   AggregationRepository aggregationRepository,
                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A missing IS_PARALLEL_MIRROR_RESTORE header counts as false, so the call then targets
        // primary segments only.
        val isMirror = exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE)
                .orElse(false);
        // The splitter reads AGENT_REQUEST_DATA as the request body, so it is set to an empty
        // string, meaning no payload.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // During a parallel mirror restore, mirrors are queried as well (every segment except the
        // standby). Otherwise only primaries are queried.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, isMirror
                ? AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY
                : AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.GET_CONTROL_DATA);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The action type is fixed, and the previous action and child flag are passed through
        // unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CONTROL_DATA)
                .asChildAction(asChildAction)
                .build();
    }
}
