/*
 * Wraps a list of agent responses so an exchange body has one object type; Lombok supplies
 * accessors and constructors.
 */
package io.arenadata.adbm.core.dto.agent.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The agent responses an exchange carries as its body.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseBody {
    private List<AgentResponse> responses;
}
