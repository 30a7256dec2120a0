/*
 * Holds shell command and SQL templates that the agent fills with String.format, plus named
 * scripts loaded once from classpath resources under commands/. Those scripts go into a map keyed
 * by upper-case base file name. Many templates end in 'echo $?' or print a marker word, so the
 * result is read from standard output rather than from the process exit status. getCommand returns
 * a loaded script by key and fails on unknown keys. A failure to read the resources aborts class
 * initialization.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public final class AgentCommands {
    private static final Logger log = LoggerFactory.getLogger(AgentCommands.class);
    public static final int PG_CTL_START_IGNORED_EXIT_CODE = 1;
    public static final int PG_CTL_STOP_IGNORED_EXIT_CODE = 1;

    /**
     * Takes host, then port; with -q pg_isready prints nothing, so the trailing echo makes its
     * exit code the only output, e.g. '0' when the server accepts connections.
     */
    public static final String PG_IS_READY_COMMAND_TEMPLATE = "PGOPTIONS=\"-c gp_session_role=utility\" pg_isready -h %s -p %d -d postgres -q; echo $?";
    /**
     * psql with -At prints a bare '1' only when at least one replication connection is in
     * streaming state; empty output means none.
     */
    public static final String CHECK_STAT_REPLICATION_COMMAND_TEMPLATE = "PGOPTIONS=\"-c gp_session_role=utility\" psql -h %s -p %d -d postgres -Atc \"select 1 from pg_stat_replication where state='streaming' limit 1;\";";
    /**
     * The argument is the data directory; grep -F matches the literal line, and the && / || pair
     * turns a match into '1' and anything else, including a missing file, into an empty line.
     */
    public static final String CHECK_SYNC_STANDBY_IN_AUTO_CONF_COMMAND_TEMPLATE =
        "grep -F \"synchronous_standby_names = '*'\" %s/postgresql.auto.conf > /dev/null 2>&1 && echo '1' || echo ''";
    /**
     * grep -q exits 0 when the cluster state line contains the given text, so the echoed '0' means
     * the cluster is in that state.
     */
    public static final String DATABASE_STATE_COMMAND_TEMPLATE =
        "pg_controldata -D $PGDATA | grep 'Database cluster state' | grep -q '%s'; echo $?";
    public static final String LOCAL_PG_IS_READY_COMMAND_TEMPLATE = "PGOPTIONS=\"-c gp_session_role=utility\" pg_isready -p %d -d postgres -q; echo $?";
    /**
     * sum() collapses the matching rows into a single value, which is NULL when no setting has
     * that name.
     */
    public static final String SQL_GET_WAIT_TIME_COMMAND = "SELECT sum(setting::int) as setting FROM pg_settings WHERE name = 'gp_fts_mark_mirror_down_grace_period'";
    public static final String GP_RECOVER_SEG_COMMAND = "gprecoverseg -aF -vvv";
    public static final String GP_REQUEST_FTS_PROBE_FUNCTION = "SELECT gp_request_fts_probe_scan();";
    public static final String GP_GET_VERSION_COMMAND = "gppkg --version";
    public static final String GP_GET_VERSION_PG_CTL_COMMAND = "pg_ctl --gp-version";
    public static final String PGBACKREST_GET_VERSION_COMMAND = "pgbackrest --version";
    public static final String PG_GET_VERSION_COMMAND = "pg_ctl --version | awk '{print $3}'";
    /**
     * Arguments are port, then data directory; this differs from the temporary start below only by
     * lacking synchronous_commit=off and by the wait timeout (-t 0 versus -t 10).
     */
    public static final String START_SEGMENT_COMMAND_TEMPLATE =
        "pg_ctl -o \"-p %d -c gp_role=utility -c shared_preload_libraries='' -c archive_mode=off -c log_min_messages=debug2\" -D %s start -w -t 0";
    public static final String START_TEMP_SEGMENT_COMMAND_TEMPLATE =
        "pg_ctl -o \"-p %d -c gp_role=utility -c shared_preload_libraries='' -c synchronous_commit=off -c archive_mode=off -c log_min_messages=debug2\" -D %s start -w -t 10";
    public static final String START_POSTGRES = "pg_ctl -D %s start -w -t 10";
    // Принудительно завершает postmaster по PID из postmaster.pid и удаляет этот файл
    public static final String STOP_SEGMENT_COMMAND_TEMPLATE =
        "pg_ctl kill KILL $(awk 'NR==1 {print; exit}' %s/postmaster.pid) && rm -rf %s/postmaster.pid && sleep 1";
    /**
     * Echoes 0 while postmaster.pid exists in the given directory and 1 once it is gone.
     */
    public static final String WAIT_RECOVERY_FINISHED_COMMAND_TEMPLATE = "test -f %s/postmaster.pid; echo $?";
    public static final String GET_PG_CONTROL_DATA_COMMAND_TEMPLATE = "pg_controldata %s";
    /**
     * awk field 5 is the LSN because the matched text has four words before it: 'Minimum',
     * 'recovery', 'ending', 'location:'.
     */
    public static final String GET_MINIMUM_RECOVERY_ENDING_LOCATION_TEMPLATE =
        "pg_controldata %s | grep -oE 'Minimum recovery ending location:\\s+[0-9A-F]+/[0-9A-F]+' | awk '{print $5}'";
    // Таймлайн берется из Latest checkpoint's TimeLineID
    public static final String GET_TIMELINE_COMMAND_TEMPLATE =
        "pg_controldata %s | grep -E \"Latest checkpoint's TimeLineID:\" | awk '{print $4}'";

    public static final String CREATE_PGBACKREST_CONFIG_TEMPLATE = "create pgbackrest config: %s";
    public static final String CREATE_SYMLINK_TO_PGBACKREST_CONFIG_TEMPLATE = "create symbolic link to pgbackrest config: %s";
    /**
     * ${VAR:-default} falls back to a directory under the home directory when the variable is
     * unset or empty; the host-file templates below use the same path.
     */
    public static final String MAKE_CONFIG_TEMP_DIRECTORY = "mkdir -p \"${PATH_ARENADATA_CONFIGS:-`echo ~`/arenadata_configs}\"/tmp";
    /**
     * Writes one hostname per line for hosts with an up segment that is a primary whose content is
     * not -1 or a mirror; distinct drops repeated hosts.
     */
    public static final String CREATE_ACTIVE_HOSTS_FILE =
        "PGOPTIONS=\"-c gp_session_role=utility\" psql postgres -Atc \"select distinct hostname " +
            "from gp_segment_configuration where status = 'u' and ((role = 'p' and content != '-1') or (role = 'm'));\" > ${PATH_ARENADATA_CONFIGS:-`echo ~`/arenadata_configs}/tmp/adb_hosts.conf";
    /**
     * Takes the local source path and the destination path and copies from this host to every host
     * in the file; the V7 variant below differs only by using gpsync.
     */
    public static final String COPY_CERTIFICATE_TO_ALL_ACTIVE_HOSTS_V6 =
        "gpscp -v -f ${PATH_ARENADATA_CONFIGS:-`echo ~`/arenadata_configs}/tmp/adb_hosts.conf `hostname`:%s =:%s";
    public static final String COPY_CERTIFICATE_TO_ALL_ACTIVE_HOSTS_V7 =
        "gpsync -v -f ${PATH_ARENADATA_CONFIGS:-`echo ~`/arenadata_configs}/tmp/adb_hosts.conf `hostname`:%s =:%s";
    public static final String REMOVE_ACTIVE_HOSTS_FILE = "rm -f ${PATH_ARENADATA_CONFIGS:-`echo ~`/arenadata_configs}/tmp/adb_hosts.conf";
    public static final String LOAD_DDL = "psql -d %s -f %s";
    /**
     * The table name is wrapped in escaped double quotes, so psql receives it as a quoted
     * identifier.
     */
    public static final String DROP_TABLE = "psql -d %s -Atc \"drop table if exists \\\"%s\\\"\"";
    public static final String LIST_SCHEMAS_COMMAND_TEMPLATE = "psql -d %s -Atc '\\dn'";
    public static final String LIST_TABLES_COMMAND_TEMPLATE = "psql -d %s -Atc '\\dt *.*'";
    public static final String GET_DATABASES_QUERY = "select datname from pg_database;";

    public static final String GET_ARCHIVE_COMMAND = "select paramvalue from gp_toolkit.gp_param_setting('archive_command') where paramsegment = -1;";
    /**
     * The inner single quotes make gpconfig get the value as a quoted string; yes answers any
     * confirmation prompt.
     */
    public static final String SET_ARCHIVE_COMMAND = "yes | gpconfig -c archive_command -v \"'%s'\" --skipvalidation";

    /**
     * Keys for getCommand; each must equal the upper-case base name of a file under commands/, or
     * the lookup throws.
     */
    public static final String COPY_DDL_KEY = "COPY_DDL";
    public static final String COPY_DATA_TO_FILE_KEY = "COPY_DATA_TO_FILE";
    public static final String GET_TABLE_OIDS_KEY = "GET_TABLE_OIDS";
    public static final String GET_GROUPED_TABLE_OIDS_KEY = "GET_GROUPED_TABLE_OIDS";
    public static final String GET_PG_SETTING_TEMPLATE = "select setting from pg_settings where name = '%s'";
    /**
     * Arguments in order: log base directory, subdirectory, file count, path prefix, archive file,
     * tar working directory. ls -t lists newest first, so a count of 5 keeps the five newest
     * .csv/.log files. grep keeps each path from the prefix onward, and tar -r appends it relative
     * to -C.
     */
    public static final String PACK_POSTGRES_LOGS = "ls -htp %s/%s/*.{csv,log} | head -n %d | " +
        "grep -oe \"%s/.*$\" | " +
        "xargs -I {} tar -rf %s -C %s {}";
    /**
     * Doubled %% survive String.format as single % for awk's printf, so the only Java argument is
     * the path; the output is one JSON object describing the mount that holds it.
     */
    public static final String POSIX_CHECK_MOUNTED_COMMAND = "findmnt --target \"%s\" --noheadings --output FSTYPE,SOURCE,TARGET | " +
        "awk '{ printf(\"{\\\"type\\\": \\\"%%s\\\", \\\"source\\\": \\\"%%s\\\", \\\"target\\\": \\\"%%s\\\"}\", $1, $2, $3)}'";

    public static final String POSIX_GET_STORAGE_SIZES = "timeout %d df -B1 %s | awk '\n" +
        "NR==2 {\n" +
        "    printf(\"{\\\"size\\\": %%s, \\\"used\\\": %%s}\", $2, $3)\n" +
        "}'\n";

    /**
     * Prints a JSON array with one {name,size} object per path found. The comma is printed before
     * every record after the first, so none trails. The size comes from du -B1 in bytes and is
     * emitted as a JSON string.
     */
    public static final String POSIX_GET_REPOSITORY_SIZES = "timeout %d find \"%s\" -type d -name archive -o -name backup | " +
        "xargs du -B1 -s | awk '\n" +
        "\tBEGIN {\n" +
        "\t\tprint \"[\"\n" +
        "\t}\n" +
        "\tNR > 1 {\n" +
        "\t    print \",\"\n" +
        "    }\n" +
        "\t{\n" +
        "\t\tprintf  \"{\\\"name\\\":\\\"%%s\\\",\\\"size\\\":\\\"%%s\\\"}\", $2, $1\n" +
        "\t}\n" +
        "\tEND {\n" +
        "\t\tprint \"\\n]\"\n" +
        "\t}'\n";

    /**
     * Failure markers printed by the cross-host probe scripts below, which print 0 on success, so
     * the outcome is told apart by standard output.
     */
    public static final String CROSS_HOST_PROBE_PATH_NOT_FOUND_MARKER = "PATH_NOT_FOUND";
    public static final String CROSS_HOST_PROBE_FILE_NOT_FOUND_MARKER = "FILE_NOT_FOUND";
    public static final String CROSS_HOST_PROBE_PERMISSION_DENIED_MARKER = "PERMISSION_DENIED";
    public static final String CROSS_HOST_PROBE_WRITE_FAILED_MARKER = "WRITE_FAILED";
    public static final String CROSS_HOST_PROBE_READ_FAILED_MARKER = "READ_FAILED";
    public static final String CROSS_HOST_PROBE_CLEANUP_FAILED_MARKER = "CLEANUP_FAILED";

    /**
     * Arguments are timeout, directory, marker, directory, marker, file, marker; each failing step
     * prints its paired marker and exits 1, and the timeout bounds the whole script.
     */
    public static final String CROSS_HOST_PROBE_WRITE_COMMAND_TEMPLATE = "timeout %d bash -c '\n" +
        "  mkdir -p \"%s\" || { echo %s; exit 1; }\n" +
        "  if [ ! -w \"%s\" ]; then echo %s; exit 1; fi\n" +
        "  : > \"%s\" || { echo %s; exit 1; }\n" +
        "  echo 0'\n";

    /**
     * Checks run in order: directory exists, file exists, file readable, file fully read by cat.
     * The first failing check prints its marker, so a missing directory is reported instead of a
     * missing file.
     */
    public static final String CROSS_HOST_PROBE_READ_COMMAND_TEMPLATE = "timeout %d bash -c '\n" +
        "  if [ ! -d \"%s\" ]; then echo %s; exit 1; fi\n" +
        "  if [ ! -e \"%s\" ]; then echo %s; exit 1; fi\n" +
        "  if ! [ -r \"%s\" ]; then echo %s; exit 1; fi\n" +
        "  cat \"%s\" >/dev/null || { echo %s; exit 1; }\n" +
        "  echo 0'\n";

    /**
     * rm -f succeeds on an absent file, so only a missing directory or a removal error prints a
     * marker.
     */
    public static final String CROSS_HOST_PROBE_CLEANUP_COMMAND_TEMPLATE = "timeout %d bash -c '\n" +
        "  if [ ! -d \"%s\" ]; then echo %s; exit 1; fi\n" +
        "  rm -f \"%s\" && echo 0 || { echo %s; exit 1; }'\n";
    /**
     * Comments out every line starting with archive_mode in any letter case and appends
     * 'archive_mode = value'. Arguments are the value, the input file and the output file. The
     * shell truncates the output before awk reads, so passing the same path for both empties the
     * input.
     */
    public static final String REPLACE_ARCHIVE_MODE = "awk '\n" +
        "{\n" +
        "    if (tolower($0) ~ /^archive_mode/) {\n" +
        "        # Comment it out by prepending \"# \"\n" +
        "        print \"# \" $0\n" +
        "    } else {\n" +
        "        # Print unchanged\n" +
        "        print\n" +
        "    }\n" +
        "}\n" +
        "END {\n" +
        "    # Append the new setting at the end\n" +
        "    print \"archive_mode = %s\"\n" +
        "}\n" +
        "' \"%s\" > \"%s\"\n";
    /**
     * Arguments are port and expected timeline; grep -x needs the whole line to match, so 3 does
     * not match 13, and echo prints 0 on a match.
     */
    public static final String GET_TIMELINE_ID =
        "psql -d postgres -p %d -Atc 'SELECT timeline_id FROM pg_control_checkpoint();'  | grep -q -x '%s'; echo $?";
    public static final String ADPG_IS_READY_COMMAND_TEMPLATE = "pg_isready -h 127.0.0.1 -p %d -d postgres -q; echo $?";
    /**
     * Echoes 0 once recovery.signal is gone and 1 while it remains.
     */
    public static final String ADPG_WAIT_RECOVERY_BY_RECOVERY_SIGNAL_FILE_COMMAND_TEMPLATE = "test ! -f %s/recovery.signal; echo $?";

    /**
     * The argument sits inside a regex group, so stanzas joined with | match any of them; echo
     * prints 0 when such a process runs.
     */
    public static final String PGBACKREST_RUNNING_COMMAND_TEMPLATE = "pgrep -af 'pgbackrest.*--stanza=(%s)' > /dev/null; echo $?";

    /**
     * Written only by the static initializer below and read afterwards by getCommand.
     */
    private static final Map<String, String> SCRIPT_MAP = new HashMap<>();

    static {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        try {
            // When two resources share a base name, the later put overwrites the earlier one.
            Resource[] resources = resolver.getResources("commands/*");
            for (Resource resource : resources) {
                // key must be in uppercase and w/o extension
                String key = FilenameUtils.getBaseName(resource.getFilename()).toUpperCase();
                String content = IOUtils.toString(resource.getInputStream(), StandardCharsets.UTF_8);
                log.info("Adding {} to agent commands", key);
                SCRIPT_MAP.put(key, content);
            }
        } catch (IOException e) {
            final String errorMsg = "Can't load required class resources";
            log.error(errorMsg, e);
            // Throwing here fails class initialization, so no caller ever uses the class with a
            // partly filled map.
            throw new IllegalStateException(errorMsg + ": " + e.getMessage(), e);
        }
    }

    /**
     * Keys are case-sensitive and must already be upper case; a null key is also reported as an
     * unknown script.
     */
    public static String getCommand(String key) {
        if (!SCRIPT_MAP.containsKey(key)) {
            log.error("Unknown script {}", key);
            throw new IllegalArgumentException("Unknown script " + key);
        }

        return SCRIPT_MAP.get(key);
    }

    private AgentCommands() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
