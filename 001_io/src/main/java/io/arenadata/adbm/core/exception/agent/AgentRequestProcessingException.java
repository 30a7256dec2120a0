/*
 * Unchecked error for agent requests of an action that could not be sent; the message joins the
 * action id, cluster id and cause text.
 */
package io.arenadata.adbm.core.exception.agent;

import java.util.UUID;

/**
 * Requests of an action could not be sent to its agents.
 */
public class AgentRequestProcessingException extends RuntimeException {

    public AgentRequestProcessingException(int clusterId, UUID actionId, String message) {
        super(String.format("Agent requests of action %s of cluster %d failed: %s", actionId, clusterId, message));
    }
}
