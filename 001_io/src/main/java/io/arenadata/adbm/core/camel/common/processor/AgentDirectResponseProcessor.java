/*
 * Handles the direct responses that agents sent for the current action, read from the
 * AGENT_RESPONSE_RESULT header. Any unsuccessful response proposes FAILED; otherwise the action's
 * own status stands. The proposed status is applied unless the action is already DONE or FAILED.
 * The exchange is then flagged with the processing result, and when a redirect endpoint header is
 * set, a copy of the exchange is sent there asynchronously. Cleanup deletes the stored DIRECT
 * responses for the action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.springframework.stereotype.Component;

@Component("agentDirectResponsesProcessor")
@Slf4j
public class AgentDirectResponseProcessor extends AbstractAgentResponseProcessor {
    private final AgentResponseRepository agentResponseRepository;
    private final ProducerTemplate producerTemplate;

    public AgentDirectResponseProcessor(ActionService actionService,
                                        AggregationRepository aggregationRepository,
                                        AgentResponseRepository agentResponseRepository,
                                        CamelContext camelContext) {
        super(actionService, aggregationRepository);
        this.agentResponseRepository = agentResponseRepository;
        // One producer template is created per processor and reused for every redirect send.
        this.producerTemplate = camelContext.createProducerTemplate();
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        AgentResponseResult agentResponseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        ActionStatus currentActionStatus = currentAction.getStatus();
        ActionStatus actionStatus = getActionStatus(agentResponseResult.getAgentResponseMap(), currentAction);
        // A terminal status is never overwritten, but the headers below follow the proposed
        // status, not the kept one.
        if (currentActionStatus.equals(ActionStatus.DONE) || currentActionStatus.equals(ActionStatus.FAILED)) {
            log.info("Keeping action status {}, proposed {}", currentActionStatus, actionStatus);
        } else {
            log.info("Setting action status for action {} to {}", currentAction, actionStatus);
            currentAction.setStatus(actionStatus);
        }
        // For example, an action already DONE with one failed response stays DONE, yet the headers
        // report REQUESTS_FAILED and mark the requests as not sent.
        if (actionStatus == ActionStatus.FAILED) {
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT,
                    AgentRequestProcessingResult.REQUESTS_FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS, false);
        } else {
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT,
                    AgentRequestProcessingResult.SUCCESS);
            exchangeProcessor.setHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS, true);
        }
        log.trace("Processed direct responses for actionId: {}, response result: {}",
                currentAction.getId(), agentResponseResult);

        // The header is removed before the exchange is copied, so the copy sent onward no longer
        // carries the redirect endpoint.
        Optional<String> redirectEndpoint = exchangeProcessor.removeNullableHeader(HeaderAttribute.REDIRECT_ENDPOINT);
        if (redirectEndpoint.isPresent()) {
            log.info("Sending notification about direct response arrival to {}", redirectEndpoint.get());
            // A copy is sent so the asynchronous receiver does not share the exchange this route
            // keeps using.
            Exchange exchangeCopy = exchangeProcessor.getExchange().copy();
            producerTemplate.asyncSend(redirectEndpoint.get(), exchangeCopy);
        }
    }

    @Override
    protected void cleanupExchangeData(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Deletes only DIRECT responses, and only for this cluster and action id.
        agentResponseRepository.delete(clusterId, currentAction.getId(), ResponseType.DIRECT);
        log.debug("Deleted agent direct responses for clusterId: {}, actionId: {}", clusterId, currentAction.getId());
    }

    /**
     * The first unsuccessful response in the map's iteration order yields FAILED. An empty map, or
     * one with only successes, returns the action's current status unchanged.
     */
    private ActionStatus getActionStatus(Map<UUID, AgentResponse> agentResponseMap, ActionEntity currentAction) {
        log.debug("Direct agent responses for action {}: {}", currentAction, agentResponseMap);
        return agentResponseMap.values().stream()
                .filter(r -> !r.isSuccess())
                .findFirst()
                .map(r -> ActionStatus.FAILED)
                .orElse(currentAction.getStatus());
    }

}
