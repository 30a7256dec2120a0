/*
 * Lists the CLI's commands, each paired with a human-readable label that callers read through
 * getValue, for example to head the progress messages printed while an action runs.
 */
package io.arenadata.adbm.cli.model.common;

import java.util.Arrays;

public enum CommandType {
    ROOT("adbm"),
    HELP("Help"),
    VERSION("Version"),

    BACKUP("Backup"),
    BACKUP_CONFIG("Backup config"),
    BACKUP_CREATE("Create backup"),
    BACKUP_DELETE("Delete backup"),
    BACKUP_CONFIG_CREATE("Create backup configuration"),
    BACKUP_CONFIG_DELETE("Delete backup configuration"),
    BACKUP_CONFIG_LIST("Get backup configurations"),
    BACKUP_LIST("Get backups"),
    BACKUP_ACTION_STATUS("Get action status"),
    BACKUP_RESTORE("Create backup restore"),
    BACKUP_REPORT("Get backup report"),

    BACKUP_REPO_CONFIG("Backup repository config"),
    BACKUP_REPO_CONFIG_CREATE("Create backup repository configuration"),
    BACKUP_REPO_CONFIG_LIST("Get backup repository configurations"),
    BACKUP_REPO_CONFIG_DELETE("Delete backup repository configuration");

    private final String value;

    /**
     * Only ROOT, HELP and VERSION count as auxiliary; every backup command yields false, and so
     * does null, since none of the three listed constants is null.
     */
    public static boolean isAuxiliaryCommand(CommandType commandType) {
        return Arrays.asList(HELP, VERSION, ROOT).contains(commandType);
    }

    public String getValue() {
        return value;
    }

    CommandType(final String value) {
        this.value = value;
    }
}
