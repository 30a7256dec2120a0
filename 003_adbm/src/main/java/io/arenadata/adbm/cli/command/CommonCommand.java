/*
 * The common parent of every command, so each one can report its CommandType.
 */
package io.arenadata.adbm.cli.command;

import io.arenadata.adbm.cli.model.common.CommandType;

/**
 * Every adbm command tells its type; LogOptions names the log file after it.
 */
public abstract class CommonCommand {
    public abstract CommandType getType();
}
