/*
 * Exit codes the CLI reports, each holding a fixed integer. The integers are not contiguous, and
 * declaration order does not follow them: 99 sits between 30 and 70.
 */
package io.arenadata.adbm.cli.model;

public enum ExitCode {
    INCORRECT_DATA_EXIT_CODE(22),
    CLUSTER_NOT_FOUND_EXIT_CODE(25),
    LOGICAL_BACKUP_CONFIG_NOT_FOUND_EXIT_CODE(27),
    LOGICAL_BACKUP_NOT_FOUND_EXIT_CODE(28),
    LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND_EXIT_CODE(29),
    ACTION_NOT_FOUND_EXIT_CODE(30),

    // Core error codes
    CORE_ERROR_EXIT_CODE(99),

    WRONG_COMMAND_OPTION_EXIT_CODE(70),
    SPECIFY_DATABASE_TO_BACKUP_EXIT_CODE(71),
    SPECIFY_BACKUP_FORMAT_EXIT_CODE(72),
    SPECIFY_BACKUP_NAME_FOR_RESTORE_EXIT_CODE(73),
    SPECIFY_REPO_CONFIG_EXIT_CODE(74),
    FILE_NOT_FOUND_EXIT_CODE(75),
    SPECIFY_BACKUP_CONFIG_ID_EXIT_CODE(76),
    SPECIFY_REPO_TYPE_EXIT_CODE(77),
    WRONG_REPO_PATH_OPTION_EXIT_CODE(78),
    SPECIFY_ACTION_ID_EXIT_CODE(79),
    SPECIFY_FILE_EXIT_CODE(80),
    UNAUTHORIZED_CODE(100);

    private final int value;

    ExitCode(final int value) {
        this.value = value;
    }

    /**
     * Does a linear scan over all constants and returns the one whose integer equals value. An
     * unused number such as 23 or 0 throws IllegalArgumentException.
     */
    public static ExitCode fromValue(int value) {
        for (ExitCode code : ExitCode.values()) {
            if (code.getValue() == value) {
                return code;
            }
        }
        throw new IllegalArgumentException("Couldn't find exit code for value: " + value);
    }

    public int getValue() {
        return value;
    }
}
