/*
 * Tells a process's standard output file apart from its error file.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

public enum ProcessOutputFileType {
    OUT,
    ERR
}
