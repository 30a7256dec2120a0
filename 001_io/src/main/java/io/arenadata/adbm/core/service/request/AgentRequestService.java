/*
 * generateRequests maps one AgentRequestContext to a GeneratedAgentRequestContext;
 * getRequestStrategy returns the AgentRequestStrategy an implementation stands for.
 */
package io.arenadata.adbm.core.service.request;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;

/**
 * Picks the agents of one request strategy and builds a request for each.
 */
public interface AgentRequestService {
    GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext);

    AgentRequestStrategy getRequestStrategy();
}
