/*
 * Two constants with no custom value, unlike the EnumWithValue enums elsewhere here.
 */
package io.arenadata.adbm.core.repository.pg.entity.action;

/**
 * How an action's command runs on the agent: as a shell command or as SQL.
 */
public enum ActionCommandType {
    BASH,
    SQL
}
