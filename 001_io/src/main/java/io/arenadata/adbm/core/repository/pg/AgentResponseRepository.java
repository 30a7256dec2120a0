/*
 * Stores agent responses under their cluster and action, separated by response type. save adds one
 * response, getAll reads back those of a cluster, action and type, and delete removes that same
 * set.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;

import java.util.List;
import java.util.UUID;

/**
 * Agent responses kept per cluster, action and request (adbm.agent_response).
 */
public interface AgentResponseRepository {

    List<AgentResponse> getAll(int clusterId, UUID actionId, ResponseType responseType);

    void save(AgentResponse agentResponse, ResponseType responseType);

    void delete(int clusterId, UUID actionId, ResponseType responseType);
}
