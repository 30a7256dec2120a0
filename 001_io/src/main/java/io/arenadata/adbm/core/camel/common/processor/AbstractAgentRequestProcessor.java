/*
 * Turns the agent request in the exchange body into a direct agent response, running the
 * subclass's request work only when no matching direct response is stored yet for the cluster and
 * action. process reads the request and looks up the stored DIRECT responses while holding a lock
 * on the response repository. When none matches, it calls the abstract process hook, builds a
 * successful response and saves it. Otherwise it reuses the stored match. Either way the body
 * becomes an AgentResponseBody holding that one response, and on any exception the action id is
 * copied into the error action id header before the exception is rethrown.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.logging.MaskingConverter;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.tools.annotation.AroundRequestProcessor;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor creating agent requests
 */
public abstract class AbstractAgentRequestProcessor implements Processor {
    private static final Logger log = LoggerFactory.getLogger(AbstractAgentRequestProcessor.class);

    protected final ActionService actionService;
    protected final AggregationRepository aggregationRepository;
    protected final CamelContext camelContext;
    /**
     * Also serves as the lock object in process, so the check for an existing response and the
     * save of a new one run as one step for every processor sharing this repository instance.
     */
    protected final AgentResponseRepository agentResponseRepository;

    protected AbstractAgentRequestProcessor(ActionService actionService,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            AgentResponseRepository agentResponseRepository) {
        this.actionService = actionService;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
        this.agentResponseRepository = agentResponseRepository;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        try {
            final ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);

            // The body must already be an AgentRequest; any other type fails the cast, and the
            // catch block below handles that like any other failure.
            final AgentRequest agentRequest = (AgentRequest) exchange.getIn().getBody();
            // The request is put in a header before the hook runs; the reuse branch below removes
            // it again.
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST, agentRequest);
            final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            final ActionEntity currentAction = actionService.get(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));

            final AgentResponse agentResponse;
            // Without this lock, two exchanges for the same target could both see no stored
            // response and both run the hook.
            synchronized (agentResponseRepository) {
                List<AgentResponse> sentResponsesMap = agentResponseRepository.getAll(clusterId,
                        currentAction.getId(), ResponseType.DIRECT);

                // A stored response matches when its target equals the request's agent server and
                // its segments include every requested segment: stored {1,2,3} matches a request
                // for {2,3}, but not one for {3,4}.
                final boolean wasSent = sentResponsesMap.stream()
                        .anyMatch(response -> response.getTarget().equals(agentRequest.getAgentServer()) &&
                                response.getSegmentIds().containsAll(agentRequest.getSegmentIds()));

                if (!wasSent) {
                    log.debug(MaskingConverter.CONFIDENTIAL_MARKER, "Generated agent request: {}", agentRequest);
                    // The subclass hook runs only on this branch, that is, only for requests with
                    // no matching stored response.
                    this.process(exchangeProcessor);
                    // Built after the hook, so the response records the request id and action id
                    // headers as the hook left them.
                    agentResponse = createAgentResponse(exchangeProcessor, agentRequest);
                    agentResponseRepository.save(agentResponse, ResponseType.DIRECT);
                } else {
                    exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_REQUEST);
                    // Uses the same predicate as the check above and takes the first stored match.
                    agentResponse = sentResponsesMap.stream()
                            .filter(response -> response.getTarget().equals(agentRequest.getAgentServer()) &&
                                    response.getSegmentIds().containsAll(agentRequest.getSegmentIds()))
                            .findFirst()
                            .orElseThrow(() -> new IllegalStateException(String.format("Failed to find agent direct response in repository by target %s and segments %s",
                                    agentRequest.getAgentServer(), agentRequest.getSegmentIds())));
                }
            }
            log.debug("Set direct agent response to body exchange: {}", agentResponse);
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS,
                    AgentResponseBody.class.getName());
            // The body becomes a list with exactly one response, whether it was new or reused.
            exchange.getIn().setBody(new AgentResponseBody(List.of(agentResponse)));
        } catch (Exception e) {
            // Downstream error handling finds the failing action through ERROR_ACTION_ID; the
            // exception is then rethrown unchanged.
            exchange.getIn().setHeader(
                    HeaderAttribute.ERROR_ACTION_ID.getName(),
                    exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName())
            );
            throw e;
        }
    }

    /**
     * Builds a successful response with an empty JSON body, taking target and segment ids from the
     * request, request and action ids from headers, and the cluster id from the TARGET_CLUSTER_ID
     * property.
     */
    private AgentResponse createAgentResponse(ExchangeProcessor exchangeProcessor, AgentRequest agentRequest) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        AgentResponse agentResponse = new AgentResponse();
        agentResponse.setRequestId(exchangeProcessor.getHeader(HeaderAttribute.REQUEST_ID));
        agentResponse.setActionId(actionId);
        agentResponse.setClusterId(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID));
        agentResponse.setSuccess(true);
        agentResponse.setTarget(agentRequest.getAgentServer());
        agentResponse.setJsonBody(new JsonObject());
        agentResponse.setSegmentIds(agentRequest.getSegmentIds());
        return agentResponse;
    }

    /**
     * Process
     *
     * @param exchangeProcessor Exchange processor
     */
    @AroundRequestProcessor
    public abstract void process(ExchangeProcessor exchangeProcessor);
}
