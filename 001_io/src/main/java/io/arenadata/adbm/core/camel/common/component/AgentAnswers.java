/*
 * Finds the exchange that GrpcProducer parked in AggregationRepository, keyed by the answer's
 * cluster id and the action's route id. Appends the answer to the exchange's AgentResponseBody and
 * stores the exchange again. Each action maps to one of 64 monitors shared with GrpcProducer, so
 * sending an action's requests and handling its answers never interleave. Once the distinct
 * answered request ids reach AGENT_REQUEST_COUNT, a pool thread takes over. It runs the grpc
 * component's response processor and then GrpcEndpoint.proceed at the endpoint saved in the
 * TO_ENDPOINT property.
 */
package io.arenadata.adbm.core.camel.common.component;

import ADBM.common.AdbmGrpcResponse;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseError;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.grpc.AgentResponseHandler;
import io.vertx.core.json.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Takes the agents' answers: each one is added to the exchange parked for its action, and once
 * every request of the action is answered the flow goes on at the grpc endpoint it waited at.
 */
@Slf4j
@Component
public class AgentAnswers implements AgentResponseHandler {
    /**
     * Striped monitors: actions whose ids land in the same slot share a monitor, which only
     * serialises them, so memory stays fixed whatever the number of actions.
     */
    private static final Object[] LOCKS = new Object[64];

    static {
        for (int i = 0; i < LOCKS.length; i++) {
            LOCKS[i] = new Object();
        }
    }

    private final ActionService actionService;
    private final AggregationRepository aggregationRepository;
    private final CamelContext camelContext;
    private final Map<AggregationConsumerType, AggregationConsumer> aggregationConsumers;
    private final ExecutorService executorService;

    public AgentAnswers(ActionService actionService,
                        AggregationRepository aggregationRepository,
                        CamelContext camelContext,
                        List<AggregationConsumer> aggregationConsumers) {
        this.actionService = actionService;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
        // toMap throws IllegalStateException when two consumers report the same type, so each
        // AggregationConsumerType may have only one bean.
        this.aggregationConsumers = aggregationConsumers.stream()
                .collect(Collectors.toMap(AggregationConsumer::getType, Function.identity()));
        // Made through Camel's ExecutorServiceManager with this object as owner, so the context
        // tracks the pool and its threads carry the agent-answers name.
        this.executorService = camelContext.getExecutorServiceManager().newCachedThreadPool(this, "agent-answers");
    }

    /**
     * Sending an action's requests and taking its answers exclude each other, so no answer is
     * taken before the exchange is parked.
     */
    static Object lock(UUID actionId) {
        // floorMod keeps the index in 0..63 even for negative hash codes: a hash of -5 gives 59,
        // where the % operator would give -5 and fail the array access.
        return LOCKS[Math.floorMod(actionId.hashCode(), LOCKS.length)];
    }

    @Override
    public void handle(AdbmGrpcResponse response) {
        UUID actionId = UUID.fromString(response.getHeaders().getOperationId());
        int clusterId = response.getHeaders().getClusterId();
        synchronized (lock(actionId)) {
            ActionEntity action = actionService.get(actionId);
            // The slot is keyed by cluster and route, not by action, so it may hold another
            // action's exchange or one no longer waiting for answers; the checks below reject both
            // and the answer is dropped after a warning.
            Exchange exchange = action == null ? null : aggregationRepository.get(camelContext, clusterId, action.getRouteId());
            if (exchange == null || !actionId.equals(exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()))
                    || !(exchange.getIn().getBody() instanceof AgentResponseBody body)) {
                log.warn("No flow waits for the answer {} of action {}", response.getHeaders().getId(), actionId);
                return;
            }
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            AgentResponseBody answer = new AgentResponseBody(List.of(toAgentResponse(response, actionId, clusterId)));
            // The consumer named by AGGREGATE_CONSUMER sees the new answer before it is appended,
            // so its second argument still holds only the earlier answers; with no header or no
            // bean of that type nothing is called.
            exchangeProcessor.getNullableHeader(HeaderAttribute.AGGREGATE_CONSUMER)
                    .map(aggregationConsumers::get)
                    .ifPresent(consumer -> consumer.accept(answer, body, exchangeProcessor));
            body.getResponses().addAll(answer.getResponses());
            // Counts distinct request ids, so a repeated answer is stored twice but counted once:
            // with AGENT_REQUEST_COUNT 3 and answers for r1, r1, r2 the count is 2 and the flow
            // keeps waiting.
            int answered = body.getResponses().stream().map(AgentResponse::getRequestId).collect(Collectors.toCollection(HashSet::new)).size();
            // Stored again after every answer, so the repository always holds the answers received
            // so far.
            aggregationRepository.add(clusterId, action.getRouteId(), exchange);
            if (answered >= exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_COUNT)) {
                // The rest of the flow runs on a pool thread rather than the thread that delivered
                // the answer, and proceed takes no stripe monitor.
                executorService.submit(() -> proceed(exchange));
            }
        }
    }

    private void proceed(Exchange exchange) {
        try {
            // GrpcProducer saved this endpoint's URI in TO_ENDPOINT when it parked the exchange;
            // the response processor runs before proceed checks the action's status.
            GrpcEndpoint endpoint = camelContext.getEndpoint(exchange.getProperty(Exchange.TO_ENDPOINT, String.class), GrpcEndpoint.class);
            endpoint.getComponent().getAgentResponseProcessor().process(exchange);
            endpoint.proceed(exchange);
        } catch (Exception e) {
            log.error("Failed to go on with the flow of action {}", exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()), e);
        }
    }

    private static AgentResponse toAgentResponse(AdbmGrpcResponse response, UUID actionId, int clusterId) {
        AgentResponse agentResponse = new AgentResponse();
        agentResponse.setRequestId(UUID.fromString(response.getHeaders().getId()));
        agentResponse.setActionId(actionId);
        agentResponse.setClusterId(clusterId);
        agentResponse.setSuccess(response.getSuccess());
        agentResponse.setTarget(response.getHeaders().getTarget());
        agentResponse.setSegmentIds(new HashSet<>(response.getHeaders().getSegmentIdsList()));
        // A blank or absent body becomes an empty JSON object; non-blank text that is not a JSON
        // object makes the JsonObject constructor throw.
        agentResponse.setJsonBody(StringUtils.isBlank(response.getJsonBody()) ? new JsonObject() : new JsonObject(response.getJsonBody()));
        agentResponse.setErrors(response.getErrorList().stream()
                .map(error -> new AgentResponseError(error.getSegmentId(), error.getMessage()))
                .collect(Collectors.toList()));
        return agentResponse;
    }
}
