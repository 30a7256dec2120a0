/*
 * Turns the agent's reply to the start-export call into a route outcome. It requires an agent
 * response result header, maps the processing result header to SUCCESS or FAILURE, and writes that
 * name into the route operation result header. The action it records is typed
 * ADPG_START_EXPORT_RESPONSE_PROCESS.
 */
package io.arenadata.adbm.core.camel.adpg.export.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgExportAgentResponseProcessor extends SimpleActionProcessor {
    public AdpgExportAgentResponseProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only the header's presence is checked and its value is discarded. A missing header ends
        // the step with IllegalStateException before any result header is written.
        exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_RESPONSE_RESULT)
                .orElseThrow(() -> new IllegalStateException("Failed to get agent response result"));

        AgentRequestProcessingResult requestProcessingResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        // Any value other than SUCCESS becomes FAILURE, and so does null if getHeader returns it.
        ResultEnum result = requestProcessingResult == AgentRequestProcessingResult.SUCCESS ? ResultEnum.SUCCESS : ResultEnum.FAILURE;
        // The header holds the enum's name as a string, for example "SUCCESS", not the ResultEnum
        // itself.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, result.name());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The builder calls are the same in each processor of this package; only the ActionType
        // differs.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.ADPG_START_EXPORT_RESPONSE_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
