/*
 * Immutable error payload for a failed action: the code, a message, the backup manager host, and
 * optionally per-agent errors, raw agent responses, an error message and a stack trace. Three
 * shorter constructors fill defaults and delegate to the full constructor, which only assigns
 * fields. Getters return the stored references as given, with no defensive copies.
 */
package io.arenadata.adbm.core.dto.action;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;

import java.util.Collection;
import java.util.List;

public class ActionErrorDto {
    private final int code;
    private final String message;
    private final String backupManagerHost;
    private final Collection<AgentErrorDto> agentErrors;
    private final Collection<AgentResponse> agentResponses;
    private final String errorMessage;
    private final String stackTrace;

    /**
     * Note the parameter order (code, host, message): it differs from the full constructor's
     * (code, message, host), so the delegation swaps them back. Agent errors become an empty list;
     * responses, error message and stack trace stay null.
     */
    public ActionErrorDto(int code, final String backupManagerHost, final String message) {
        this(code, message, backupManagerHost, List.of(), null, null, null);
    }

    /**
     * Uses a fixed agent-side message; agentResponses stays null rather than empty.
     */
    public ActionErrorDto(int code, final String backupManagerHost, final Collection<AgentErrorDto> agentErrors) {
        this(code, "An error occurred on the agent side.", backupManagerHost, agentErrors, null, null, null);
    }

    public ActionErrorDto(int code, final String backupManagerHost, final Collection<AgentErrorDto> agentErrors, Collection<AgentResponse> agentResponses) {
        this(code, "An error occurred on the agent side.", backupManagerHost, agentErrors, agentResponses, null, null);
    }

    /**
     * Canonical constructor that every other constructor reaches; it performs no null checks, so
     * callers of the getters must handle nulls.
     */
    public ActionErrorDto(int code, String message, String backupManagerHost, Collection<AgentErrorDto> agentErrors, Collection<AgentResponse> agentResponses, String errorMessage, String stackTrace) {
        this.code = code;
        this.message = message;
        this.backupManagerHost = backupManagerHost;
        this.agentErrors = agentErrors;
        this.agentResponses = agentResponses;
        this.errorMessage = errorMessage;
        this.stackTrace = stackTrace;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBackupManagerHost() {
        return backupManagerHost;
    }

    public Collection<AgentErrorDto> getAgentErrors() {
        return agentErrors;
    }

    public Collection<AgentResponse> getAgentResponses() {
        return agentResponses;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
