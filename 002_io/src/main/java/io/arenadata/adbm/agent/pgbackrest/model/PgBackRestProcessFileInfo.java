/*
 * Immutable record of one pgBackRest operation's id, command type and stanza, plus the files that
 * capture its standard output and error; Lombok supplies the constructor, getters and equality.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

import java.io.File;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@EqualsAndHashCode
@RequiredArgsConstructor
public class PgBackRestProcessFileInfo {
    private final String operationId;
    private final PgBackRestCommandType commandType;
    private final String stanza;
    private final File outputFile;
    private final File errorFile;
}
