package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.processor.AbstractAgentRequestSplitterProcessor;
import io.arenadata.adbm.core.camel.common.processor.AgentDirectResponseProcessor;
import io.arenadata.adbm.core.camel.common.processor.AgentRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.AgentResponseProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import org.apache.camel.Endpoint;
import org.apache.camel.support.DefaultComponent;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * The grpc:// endpoints of the flows: sending to one sends the prepared agent requests and parks
 * the exchange; the route from it goes on once every agent has answered.
 */
@Getter
@Component(CamelUtil.GRPC_ENDPOINT_SCHEMA)
public class GrpcComponent extends DefaultComponent {
    private final AbstractAgentRequestSplitterProcessor requestSplitterProcessor;
    private final AgentRequestProcessor agentRequestProcessor;
    private final AgentDirectResponseProcessor agentDirectResponseProcessor;
    private final AgentResponseProcessor agentResponseProcessor;
    private final AggregationRepository aggregationRepository;

    public GrpcComponent(AbstractAgentRequestSplitterProcessor requestSplitterProcessor,
                         AgentRequestProcessor agentRequestProcessor,
                         AgentDirectResponseProcessor agentDirectResponseProcessor,
                         AgentResponseProcessor agentResponseProcessor,
                         AggregationRepository aggregationRepository) {
        this.requestSplitterProcessor = requestSplitterProcessor;
        this.agentRequestProcessor = agentRequestProcessor;
        this.agentDirectResponseProcessor = agentDirectResponseProcessor;
        this.agentResponseProcessor = agentResponseProcessor;
        this.aggregationRepository = aggregationRepository;
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) {
        // Success statuses default to DONE alone; a value listing DONE and WARNING gives an
        // EnumSet of both, so an action ending in WARNING then goes on at the route instead of the
        // error route.
        Set<ActionStatus> successStatuses = Optional.ofNullable(EndpointParameters.take(parameters, CamelUtil.GRPC_SUCCESS_STATUSES_PARAM))
                .map(value -> Arrays.stream(StringUtils.split(value, CamelUtil.PARAM_DELIMITER))
                        .map(ActionStatus::fromValue)
                        .collect(Collectors.toCollection(() -> EnumSet.noneOf(ActionStatus.class))))
                .orElse(EnumSet.of(ActionStatus.DONE));
        // Null when the URI names no error route.
        String errorReplyTo = EndpointParameters.take(parameters, CamelUtil.GRPC_ERROR_REPLY_TO_PARAM);
        // uri becomes the endpoint URI, which GrpcProducer saves so AgentAnswers can find this
        // endpoint again; remaining is not used.
        return new GrpcEndpoint(uri, this, successStatuses, errorReplyTo);
    }
}
