/*
 * Values are carried under the AGENT_REQUEST_PROCESSING_RESULT header.
 */
package io.arenadata.adbm.core.camel.common.model;

/**
 * Outcome of sending a step's agent requests and collecting their responses.
 */
public enum AgentRequestProcessingResult {
    SUCCESS,
    REQUESTS_FAILED,
    RESPONSES_FAILED
}
