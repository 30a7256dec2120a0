/*
 * A Lombok data class with a builder and both constructors, holding the commands to run and how to
 * treat them.
 */
package io.arenadata.adbm.core.camel.common.dto;

import io.arenadata.adbm.core.model.action.command.AgentCommandType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Commands for the agent's executeCommand, carried as JSON in AGENT_REQUEST_DATA.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CommandRequest {
    private List<String> commands;
    /**
     * Lombok names this boolean's accessors isCommandTemplate and setCommandTemplate.
     */
    private boolean isCommandTemplate;
    private AgentCommandType agentCommandType;
}
