/*
 * The kinds of command an agent can run: shell commands or SQL statements.
 */
package io.arenadata.adbm.core.model.action.command;

public enum AgentCommandType {
    BASH,
    SQL
}
