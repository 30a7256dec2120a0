/*
 * Reads AGENT_RESPONSE_RESULT and decides success, then sets the current action's status and UTC
 * update time. It also writes AGENT_REQUEST_PROCESSING_RESULT and
 * REQUESTS_ARE_RECEIVED_FROM_AGENTS for the route. Cleanup removes only the AGGREGATE_CONSUMER
 * header.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.springframework.stereotype.Component;

/**
 * Finishes the action that sent agent requests once all agents answered: DONE when every answer
 * succeeded, else FAILED with the agents' errors.
 */
@Component
public class AgentResponseProcessor extends AbstractAgentResponseProcessor {

    public AgentResponseProcessor(ActionService actionService, AggregationRepository aggregationRepository) {
        super(actionService, aggregationRepository);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        AgentResponseResult result = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Success needs at least agentCount answers, all of them successful. With 3 agents, 2 good
        // answers fail, and so do 3 answers with one failure. With agentCount 0 and no answers,
        // allMatch on an empty stream is true, so the outcome is success.
        boolean success = result.getAgentResponseMap().size() >= result.getAgentCount()
                && result.getAgentResponseMap().values().stream().allMatch(AgentResponse::isSuccess);
        currentAction.setStatus(success ? ActionStatus.DONE : ActionStatus.FAILED);
        currentAction.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT,
                success ? AgentRequestProcessingResult.SUCCESS : AgentRequestProcessingResult.RESPONSES_FAILED);
        // Set to true on both outcomes.
        exchangeProcessor.setHeader(HeaderAttribute.REQUESTS_ARE_RECEIVED_FROM_AGENTS, true);
    }

    @Override
    protected void cleanupExchangeData(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        exchangeProcessor.removeNullableHeader(HeaderAttribute.AGGREGATE_CONSUMER);
    }
}
