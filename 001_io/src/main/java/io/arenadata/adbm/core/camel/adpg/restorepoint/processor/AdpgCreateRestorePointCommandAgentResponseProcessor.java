/*
 * Turns the agent's reply to the restore point command into a string property for later steps.
 * process reads the aggregated agent responses from the exchange header, takes a non-blank "out"
 * field, trims it and stores it as CREATE_RESTORE_POINT_RESPONSE. If no agent printed anything,
 * the step fails. getNewActionParam records this step as a CREATE_RESTORE_POINT_PROCESS_RESPONSE
 * action linked to the previous one.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Keeps the restore point's metadata that the create command printed (CREATE_RESTORE_POINT_RESPONSE).
 */
@Component
public class AdpgCreateRestorePointCommandAgentResponseProcessor extends SimpleActionProcessor {

    public AdpgCreateRestorePointCommandAgentResponseProcessor(ActionService actionService,
                                                               ActionFactory actionFactory,
                                                               AggregationRepository aggregationRepository,
                                                               CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // getString returns null when a body has no "out" key, and those responses are dropped
        // along with blank ones. So " abc\n" from one host and nothing from another yields "abc".
        // If several hosts printed output, findAny may pick any of them.
        String rpMap = response.getAgentResponseMap().values().stream()
                .map(result -> result.getJsonBody().getString("out"))
                .filter(out -> out != null && !out.isBlank())
                .findAny()
                .orElseThrow(() -> new IllegalStateException("The restore point command returned nothing"))
                .trim();
        exchangeProcessor.setProperty(RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE, rpMap);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction chains this action after the one given by the caller, and asChildAction
        // is passed through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_POINT_PROCESS_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
