/*
 * Unchecked error for agent responses that reported failure; besides the message it keeps the
 * agent errors and the raw responses, so a handler can read them after catching.
 */
package io.arenadata.adbm.core.exception.agent;

import io.arenadata.adbm.core.dto.action.AgentErrorDto;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;

import java.util.Collection;
import java.util.UUID;

import lombok.Getter;

/**
 * Agents answered an action's requests with errors.
 */
@Getter
public class AgentResponseProcessingException extends RuntimeException {
    private final Collection<AgentErrorDto> agentErrors;
    private final Collection<AgentResponse> agentResponses;

    public AgentResponseProcessingException(int clusterId, UUID actionId, String message,
                                            Collection<AgentErrorDto> agentErrors,
                                            Collection<AgentResponse> agentResponses) {
        super(String.format("Agent responses of action %s of cluster %d failed: %s", actionId, clusterId, message));
        // Both collections are stored as passed, so later changes by the caller show through the
        // getters.
        this.agentErrors = agentErrors;
        this.agentResponses = agentResponses;
    }
}
