/*
 * Immutable description of one pgBackRest command to run: operation id, command type, stanza and
 * command line, plus a timeout and an output mode. Each constructor fills whatever it is not
 * given. Timeout defaults to -1, output defaults to STRING, and the download path stays null
 * unless the third constructor supplies it.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

import java.nio.file.Path;

import lombok.Data;

@Data
public class PgBackRestProcessContext {
    private final String operationId;
    private final PgBackRestCommandType commandType;
    private final String stanza;
    private final String command;
    private final int timeout;
    private final PgbackrestCommandOutType outType;
    private final Path outDownloadPath;

    /**
     * Delegates to the next constructor with timeout -1.
     */
    public PgBackRestProcessContext(String operationId, PgBackRestCommandType commandType, String stanza, String command) {
        this(operationId, commandType, stanza, command, -1);
    }

    public PgBackRestProcessContext(String operationId, PgBackRestCommandType commandType, String stanza, String command, int timeout) {
        this.commandType = commandType;
        this.stanza = stanza;
        this.command = command;
        this.operationId = operationId;
        this.timeout = timeout;
        this.outType = PgbackrestCommandOutType.STRING;
        this.outDownloadPath = null;
    }

    /**
     * The only constructor that sets a non-STRING output mode and a download path; its timeout is
     * always -1.
     */
    public PgBackRestProcessContext(String operationId, PgBackRestCommandType commandType, String stanza, String command, PgbackrestCommandOutType outType, Path outDownloadPath) {
        this.commandType = commandType;
        this.stanza = stanza;
        this.command = command;
        this.operationId = operationId;
        this.timeout = -1;
        this.outType = outType;
        this.outDownloadPath = outDownloadPath;
    }
}
