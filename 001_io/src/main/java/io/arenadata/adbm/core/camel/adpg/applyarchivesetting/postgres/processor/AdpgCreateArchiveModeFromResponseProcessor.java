/*
 * Reads the archive_mode value that the agent returned in AGENT_RESPONSE_RESULT and stores it as a
 * string in the ACTUAL_ARCHIVE_MODE header. AdpgCheckBackupConfigProcessor later reads that header
 * to decide whether archive_mode must be set up. The header is overwritten on every run, so it
 * always reflects the latest agent response.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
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

@Component
public class AdpgCreateArchiveModeFromResponseProcessor extends SimpleActionProcessor {

    protected AdpgCreateArchiveModeFromResponseProcessor(
            final ActionService actionService,
            final ActionFactory actionFactory,
            final AggregationRepository aggregationRepository,
            final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // The value is stored exactly as the agent printed it. Case differences are dealt with
        // only by the later case-insensitive comparison.
        exchangeProcessor.setHeader(HeaderAttribute.ACTUAL_ARCHIVE_MODE, getResult(response));
    }

    /**
     * Uses the "out" string of one arbitrary entry in the agent response map. If the map is empty,
     * it throws IllegalStateException rather than writing a null header.
     */
    private String getResult(final AgentResponseResult agentResponseResult) {
        return agentResponseResult.getAgentResponseMap()
                .values()
                .stream()
                .findAny()
                .map(result -> result.getJsonBody().getString("out"))
                .orElseThrow(() -> new IllegalStateException("The result of executing SHOW archive_mode is empty"));
    }

    /**
     * Records this step as a CREATE_ARCHIVE_MODE_FROM_RESPONSE action, chained to the previous
     * action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_ARCHIVE_MODE_FROM_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
