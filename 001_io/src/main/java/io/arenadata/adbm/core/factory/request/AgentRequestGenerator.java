/*
 * Routes each agent request context to the factory registered for its gRPC method, building the
 * lookup map once from every AgentRequestFactory bean injected into the constructor.
 */
package io.arenadata.adbm.core.factory.request;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Hands a request context to the factory of its gRPC method.
 */
@Component
public class AgentRequestGenerator {
    private final Map<AgentGrpcMethod, AgentRequestFactory> factories;

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate key, so two factories reporting
     * the same method stop construction.
     */
    public AgentRequestGenerator(List<AgentRequestFactory> factories) {
        this.factories = factories.stream()
                .collect(Collectors.toMap(AgentRequestFactory::getGrpcMethod, Function.identity()));
    }

    public AgentRequest create(CreateAgentRequestContext context) {
        // A method with no registered factory fails with UnsupportedOperationException naming it.
        return Optional.ofNullable(factories.get(context.getGrpcMethod()))
                .orElseThrow(() -> new UnsupportedOperationException("No agent request factory for " + context.getGrpcMethod()))
                .create(context);
    }
}
