/*
 * Repository placeholders whose values include the surrounding double quotes, so getValue returns
 * them ready to place in a command.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

public enum PgbackrestConstant {
    REPO_BACKUP("\"<REPO:BACKUP>\""),
    REPO_ARCHIVE("\"<REPO:ARCHIVE>\"");
    private final String value;

    public String getValue() {
        return value;
    }

    PgbackrestConstant(final String value) {
        this.value = value;
    }
}
