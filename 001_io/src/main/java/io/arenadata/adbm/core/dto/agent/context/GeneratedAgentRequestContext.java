/*
 * Pairs generated agent requests with a separately stored request count; only an all-fields
 * constructor exists.
 */
package io.arenadata.adbm.core.dto.agent.context;

import io.arenadata.adbm.core.dto.agent.request.AgentRequest;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GeneratedAgentRequestContext {
    private int agentRequestCount;
    private List<AgentRequest> requests;
}
