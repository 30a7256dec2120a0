package io.arenadata.adbm.agent.pgbackrest.model;

/**
 * Тип команды pgBackRest
 */
public enum PgBackRestCommandType {
    /**
     * Команда создания хранилища рез копий
     */
    CREATE_STANZA("stanza-create"),

    /**
     * Команда проверки хранилища рез копий
     */
    CHECK_STANZA("check"),

    /**
     * Команда создания рез копии
     */
    START_BACKUP("backup"),

    /**
     * Команда прерывания рез копии
     */
    TERMINATE("stop"),

    /**
     * Команда возобновления прерванной рез копии
     */
    RESUME_BACKUP("start"),

    /**
     * Команда получения информации о рез копии
     */
    GET_BACKUP_INFO("info"),

    /**
     * Команда удаления рез копий
     */
    CLEANUP_BACKUP("expire"),

    /**
     * Команда старта запуска восстановления кластера
     */
    START_RESTORE("restore"),

    /**
     * Команда проверки состояния репозитория рез копий
     */
    VERIFY_RESTORE_POINT("verify"),

    /**
     * Команда проверки состояния репозитория рез копий
     */
    VERIFY_BACKUP("verify"),

    /**
     * Команда для удаления стенцы
     */
    STANZA_DELETE("stanza-delete"),

    /**
     * Команда для получения списка файлов, с информацией о них
     */
    REPO_LS("repo-ls"),

    /**
     * Команда для загрузки файл в репо
     */
    REPO_PUSH("repo-push"),

    /**
     * Команда для получения файл из репо
     */
    REPO_GET("repo-get");

    /**
     * Значение команды, в которое передается в процесс
     */
    private final String command;

    /**
     * VERIFY_RESTORE_POINT and VERIFY_BACKUP share "verify", so a lookup always returns
     * VERIFY_RESTORE_POINT, the one declared first. Reordering them changes the result. Null or
     * unknown values throw.
     */
    public static PgBackRestCommandType fromValue(String value) {
        for (PgBackRestCommandType type : values()) {
            if (type.getCommand().equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding pgbackrest command type for value: " + value);
    }

    /**
     * The subcommand name as passed to the pgbackrest process.
     */
    public String getCommand() {
        return command;
    }

    PgBackRestCommandType(final String command) {
        this.command = command;
    }
}
