/*
 * Plain enum with no value mapping; the constant name is its only text form.
 */
package io.arenadata.adbm.common.model.role;

/**
 * Roles an agent reports for its host: the master's agent is the DISPATCHER, segment hosts'
 * agents are EXECUTORs, the standby master's agent is STANDBY, and an agent with no cluster
 * instance is ORPHAN.
 */
public enum AgentRole {
    DISPATCHER,
    EXECUTOR,
    STANDBY,
    ORPHAN
}
