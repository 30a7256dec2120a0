/*
 * Plain data holding a step's responses keyed by request id, with the count of agents asked kept
 * apart from the map.
 */
package io.arenadata.adbm.core.dto.agent.response;

import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The responses collected for a step, keyed by request id, with the number of agents asked.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseResult {
    private int agentCount;
    private Map<UUID, AgentResponse> agentResponseMap;
}
