/*
 * Kinds of process file; each lowercased name becomes part of a file name.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

public enum PgBackRestProcessFileType {
    OUT, ERR
}
