/*
 * Holds the shell command fragments, marker strings and naming templates used for pgbackrest,
 * gpbackup and logical backup processes, plus helpers that build process keys and process file
 * names. Commands can be suffixed with an echo of their exit code under a known prefix, and the
 * finding patterns look for that prefix to recognise launched commands. Keys and file names share
 * one underscore-joined order: operation, command type, optional stanza, and for files an
 * extension.
 */
package io.arenadata.adbm.agent.utils;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.model.GpbackupProcess;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProcessUtil {
    private static final Logger log = LoggerFactory.getLogger(ProcessUtil.class);
    public static final String GET_MASTER_DATA_DIR_COMMAND = "echo $MASTER_DATA_DIRECTORY";
    public static final String GET_PATH_ARENADATA_CONFIGS = "echo $PATH_ARENADATA_CONFIGS";
    /**
     * PGOPTIONS passes gp_session_role=utility to each connection started by the prefixed command,
     * so that connection runs in Greenplum utility mode.
     */
    public static final String UTILITY_MODE_PREFIX = "PGOPTIONS=\"-c gp_session_role=utility\"";
    public static final String PGBACKREST_COMMAND = "pgbackrest";
    public static final String GPBACKUP_COMMAND = "gpbackup";
    public static final String GPRESTORE_COMMAND = "gprestore";
    public static final String PG_DUMP_COMMAND = "pg_dump";
    public static final String RM_RECURSIVE_FORCE_COMMAND = "rm -rf";
    public static final String PGBACKREST_COMMAND_PREFIX = UTILITY_MODE_PREFIX + " " + PGBACKREST_COMMAND;
    public static final String PGBACKREST_EXIT_CODE_PREFIX = "pgBackRestCommandExitCode=";
    public static final String LOGICAL_BACKUP_EXIT_CODE_PREFIX = "logicalBackupCommandExitCode=";
    /**
     * "$?" expands to the exit status of the preceding command, so the output ends with a marker
     * such as "pgBackRestCommandExitCode=0" that can be parsed. The logical variant differs only
     * by a space before the semicolon.
     */
    public static final String PGBACKREST_COMMAND_POSTFIX = "; echo " + PGBACKREST_EXIT_CODE_PREFIX + "$?";
    public static final String LOGICAL_BACKUP_COMMAND_POSTFIX = " ; echo " + LOGICAL_BACKUP_EXIT_CODE_PREFIX + "$?";
    /**
     * A format template that takes the stanza and one more value. The negative lookahead rejects
     * any line where "pgbackrest " is later followed by --process=N. A matching line must also
     * contain the exit-code marker after both values.
     */
    public static final String PGBACKREST_WITH_STANZA_PROCESSES_FINDING_PATTERN = "^(?!.*pgbackrest\\s.*(--process=\\d+)).*--stanza=%s\\s.*%s.+" + PGBACKREST_EXIT_CODE_PREFIX + ".+$";
    /**
     * Works like the stanza variant but has only one placeholder and no --stanza requirement.
     */
    public static final String PGBACKREST_WITHOUT_STANZA_PROCESSES_FINDING_PATTERN = "^(?!.*pgbackrest\\s.*(--process=\\d+)).*%s.+" + PGBACKREST_EXIT_CODE_PREFIX + ".+$";
    public static final String LOGICAL_BACKUP_PROCESS_FINDING_PATTERN = "%s.+" + LOGICAL_BACKUP_EXIT_CODE_PREFIX + ".+$";
    public static final String KILL_PROCESS_COMMAND_TEMPLATE = "kill -9 %s";
    public static final int ERROR_EXIT_CODE = 1;
    public static final int SUCCESSFUL_EXIT_CODE = 0;
    public static final String FILE_NAME_TEMPLATE = "%s_%s";
    public static final String FILE_NAME_WITH_STANZA_TEMPLATE = "%s_%s_%s";
    public static final String FILE_NAME_WITH_STANZA_TEMPLATE_WITH_EXTENSION = "%s_%s_%s.%s";
    public static final String FILE_NAME_WITHOUT_STANZA_TEMPLATE_WITH_EXTENSION = "%s_%s.%s";
    public static final String FILE_PART_NAME_DELIMITER = "_";
    public static final int STANZA_PART_POSITION = 3;
    public static final String FILE_EXTENSION_DELIMITER = ".";
    /**
     * %d takes the port. The psql call runs pg_stop_backup() in utility mode against the postgres
     * database.
     */
    public static final String STOP_BACKUP_COMMAND_TEMPLATE = "PGOPTIONS=\"-c gp_session_role=utility\" " +
            "psql -d postgres -p %d -c 'select pg_stop_backup();'";

    /** Creates backup process file name. */
    public static String getProcessFileName(String operation, String commandType, String stanza, String fileExt) {
        // A null stanza selects the three-part form: ("backup", "full", null, "log") gives
        // "backup_full.log", while stanza "main" gives "backup_full_main.log".
        if (stanza == null) {
            return String.format(FILE_NAME_WITHOUT_STANZA_TEMPLATE_WITH_EXTENSION, operation, commandType, fileExt);
        } else {
            return String.format(FILE_NAME_WITH_STANZA_TEMPLATE_WITH_EXTENSION, operation, commandType, stanza, fileExt);
        }
    }

    /** Creates process key. */
    public static String getProcessKey(PgBackRestProcess process) {
        return getProcessKey(process.getOperationId(), process.getCommandType().getCommand(), process.getStanza());
    }

    /** Creates process key. */
    public static String getProcessKey(GpbackupProcess process) {
        // gpbackup processes pass no stanza, so their keys always use the two-part form. Each key
        // equals the matching file name without its extension.
        return getProcessKey(process.getOperation(), process.getCommandType().getCommand(), null);
    }

    /** Creates process key. */
    public static String getProcessKey(PgBackRestProcessContext processContext) {
        return getProcessKey(processContext.getOperationId(), processContext.getCommandType().getCommand(), processContext.getStanza());
    }

    /** Creates process key. */
    public static String getProcessKey(GpbackupProcessContext processContext) {
        return getProcessKey(processContext.getOperationId(), processContext.getCommandType().getCommand(), null);
    }

    /**
     * For example, operation "42", command "backup" and stanza "main" give "42_backup_main"; with
     * a null stanza the result is "42_backup".
     */
    private static String getProcessKey(String operationId, String commandType, String stanza) {
        if (stanza == null) {
            return String.format(FILE_NAME_TEMPLATE, operationId, commandType);
        } else {
            return String.format(FILE_NAME_WITH_STANZA_TEMPLATE, operationId, commandType, stanza);
        }
    }

    private ProcessUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
