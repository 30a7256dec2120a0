/*
 * Builds the shell and SQL command strings that drive a clustered database and a single-server
 * PostgreSQL instance through stop, start, restore-point creation, WAL switching, archive setup,
 * mirror resync and recovery configuration. Most members are constants. Those with %s or %d slots
 * are filled later with String.format, and many embed the values of AgentCommandTemplateAttribute
 * or SegmentPairAgentCommandTemplateAttribute for port, data directory and primary host. Each _V6
 * and _V7 pair does the same step for two server generations: the first uses xlog function names
 * and recovery.conf, the second uses wal names, postgresql.auto.conf and standby.signal. Two
 * static methods assemble commands: one adds a debug-logging step in front of a command, the other
 * fills the auto-conf recovery template.
 */
package io.arenadata.adbm.core.model.action.command;

import io.arenadata.adbm.core.model.command.AgentCommandTemplateAttribute;
import io.arenadata.adbm.core.model.command.SegmentPairAgentCommandTemplateAttribute;

import java.util.Map;
import java.util.Set;

import org.apache.commons.text.StringSubstitutor;

/**
 * Holds only static members, so callers read the constants directly. The slot name
 * internal_wal_replication_slot must stay identical in the slot-creation command and in the
 * primary_slot_name lines of the mirror recovery templates.
 */
public final class Commands {
    /**
     * Piping yes answers the gpconfig confirmation prompt. The trailing && means the wrapped
     * command runs only if the log level change succeeded.
     */
    public static final String ADB_LOG_DEBUG_ENABLED_PREFIX = "yes | gpconfig -c log_min_messages -v debug1 && ";

    public static final String RELOAD_ADB_CONFIG = "gpstop -u";
    /**
     * The || true keeps a failed or already-stopped shutdown from blocking gpstart, so the restart
     * goes ahead whatever gpstop returns.
     */
    public static final String RESTART_ADB_CLUSTER = "(gpstop -aM fast --verbose || true) && gpstart -a --verbose";
    public static final String STOP_ADB_CLUSTER = "gpstop -aM fast --verbose";
    public static final String START_ADB_CLUSTER = "gpstart -a --verbose";
    public static final String START_ADB_MASTER_INSTANCE = "gpstart -am --verbose";
    /**
     * gp_dist_random('gp_id') runs the select on every primary segment, so the query fails unless
     * all segments accept connections.
     */
    public static final String CHECK_ADB_CLUSTER_STARTED = "select * from gp_dist_random('gp_id');";
    public static final String SETUP_ARCHIVE_MODE = "yes | gpconfig -c archive_mode -v %s --skipvalidation";
    /**
     * The %s value ends up in single quotes inside double quotes, so gpconfig receives it as one
     * quoted string even when it contains spaces.
     */
    public static final String SETUP_ARCHIVE_COMMAND_TEMPLATE = "yes | gpconfig -c archive_command -v \"'%s'\" --skipvalidation";
    /**
     * These two tokens appear in ARCHIVE_COMMAND_TEMPLATE and RESTORE_COMMAND_TEMPLATE. They mark
     * where extra pgBackRest options and the stanza name belong.
     */
    public static final String ADDITIONAL_COMMAND_PARAMS_PREFIX = "%a";
    public static final String ARCHIVE_COMMAND_STANZA_PREFIX = "%c";
    /**
     * paramsegment = -1 selects the master row, so the result is the master's setting rather than
     * a per-segment value.
     */
    public static final String GET_ARCHIVE_COMMAND = "select paramvalue from gp_toolkit.gp_param_setting('archive_command') where paramsegment = -1;";
    public static final String GET_ARCHIVE_MODE = "select paramvalue from gp_toolkit.gp_param_setting('archive_mode') where paramsegment = -1;";
    /**
     * The UNION ALL forces a WAL segment switch on the master and on each segment in one
     * statement. The two versions differ only in the function name.
     */
    public static final String MANUAL_SWITCH_OFF_V6 = "SELECT pg_switch_xlog() UNION ALL SELECT pg_switch_xlog() FROM gp_dist_random('gp_id')";
    public static final String MANUAL_SWITCH_OFF_V7 = "SELECT pg_switch_wal() UNION ALL SELECT pg_switch_wal() FROM gp_dist_random('gp_id')";
    /**
     * -Atc prints the bare result without headers or column alignment.
     */
    public static final String PG_SWITCH_WAL =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " -Atc \"SELECT pg_switch_wal();\"";

    /**
     * Creates a function that takes a restore point on every segment and returns jsonb shaped as
     * {segments: [{segId, lsn, xlog}], databases: [...]}. rp maps each segment id, as text, to its
     * restore LSN. #>> '{}' unwraps that JSON scalar to text so it can be cast to pg_lsn and
     * turned into a WAL file name. The UNION adds the master row with id '-1', which
     * gp_dist_random does not return.
     */
    public static final String CREATE_FUNCTION_CREATE_RESTORE_POINT_V6 =
            "CREATE OR REPLACE FUNCTION create_restore_point(restore_point_name TEXT)\n" +
            "RETURNS jsonb\n" +
            "AS $$\n" +
            "DECLARE\n" +
            "     rp jsonb;\n" +
            "     databases TEXT[];\n" +
            "BEGIN\n" +
            "    SELECT json_object_agg(gp_segment_id, restore_lsn) FROM gp_create_restore_point(restore_point_name) into rp;\n" +
            "    SELECT ARRAY(SELECT datname FROM pg_database WHERE datistemplate = false) INTO databases;\n" +
            "\n" +
            "    RETURN \n" +
            "    (\n" +
            "        select  json_build_object(\n" +
            "            'segments', json_agg(json_build_object('segId', gp_segment_id, 'lsn', lsn, 'xlog', xlog)),\n" +
            "            'databases', databases\n" +
            "        ) from\n" +
            "            (SELECT \n" +
            "                seg.gp_segment_id, \n" +
            "                (rp->(seg.gp_segment_id::text) #>> '{}') lsn, \n" +
            "                pg_xlogfile_name((rp->(seg.gp_segment_id::text) #>> '{}')::pg_lsn) xlog\n" +
            "            FROM gp_dist_random('gp_id') seg \n" +
            "            UNION \n" +
            "            SELECT '-1', (rp->('-1') #>> '{}'), pg_xlogfile_name((rp->('-1') #>> '{}')::pg_lsn)) as segLsn\n" +
            "    );\n" +
            "END;\n" +
            "$$ LANGUAGE plpgsql;\n";

    /**
     * Same function and JSON shape, but uses pg_walfile_name instead of pg_xlogfile_name.
     */
    public static final String CREATE_FUNCTION_CREATE_RESTORE_POINT_V7 =
            "CREATE OR REPLACE FUNCTION create_restore_point(restore_point_name TEXT)\n" +
            "RETURNS jsonb\n" +
            "AS $$\n" +
            "DECLARE\n" +
            "     rp jsonb;\n" +
            "     databases TEXT[];\n" +
            "BEGIN\n" +
            "    SELECT json_object_agg(gp_segment_id, restore_lsn) FROM gp_create_restore_point(restore_point_name) into rp;\n" +
            "    SELECT ARRAY(SELECT datname FROM pg_database WHERE datistemplate = false) INTO databases;\n" +
            "\n" +
            "    RETURN \n" +
            "    (\n" +
            "        select  json_build_object(\n" +
            "            'segments', json_agg(json_build_object('segId', gp_segment_id, 'lsn', lsn, 'xlog', xlog)),\n" +
            "            'databases', databases\n" +
            "        ) from\n" +
            "            (SELECT \n" +
            "                seg.gp_segment_id, \n" +
            "                (rp->(seg.gp_segment_id::text) #>> '{}') lsn, \n" +
            "                pg_walfile_name((rp->(seg.gp_segment_id::text) #>> '{}')::pg_lsn) xlog\n" +
            "            FROM gp_dist_random('gp_id') seg \n" +
            "            UNION \n" +
            "            SELECT '-1', (rp->('-1') #>> '{}'), pg_walfile_name((rp->('-1') #>> '{}')::pg_lsn)) as segLsn\n" +
            "    );\n" +
            "END;\n" +
            "$$ LANGUAGE plpgsql;\n";

    /**
     * String.format places the restore point name inside single quotes. The create_restore_point
     * function above must already exist in the database.
     */
    public static final String CREATE_RESTORE_POINT =
            "SELECT * FROM create_restore_point('%s');";
    /**
     * Single-server form that returns the same JSON shape as create_restore_point, with one
     * segments entry whose segId is '-1', so both results can be parsed alike.
     */
    public static final String ADPG_CREATE_RESTORE_POINT =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " -Atc \"" +
            "WITH lsn AS (SELECT pg_create_restore_point('%s') as lsn), " +
            "dbs AS (SELECT ARRAY(SELECT datname FROM pg_database WHERE datistemplate = false) as databases) " +
            "SELECT json_build_object(" +
            "    'segments',    json_build_array(" +
            "        json_build_object(" +
            "            'segId', '-1'," +
            "            'lsn', lsn::text," +
            "            'xlog', pg_walfile_name(lsn)" +
            "        )" +
            "    )," +
            "    'databases', (SELECT databases FROM dbs))::jsonb FROM lsn, dbs;\"";
    /**
     * Ends backup mode on the master and on every segment in one statement.
     */
    public static final String STOP_BACKUP =
            "select pg_stop_backup() union all select pg_stop_backup() from gp_dist_random('gp_id');";
    public static final String DROP_DATABASE =
            "DROP DATABASE IF EXISTS %s";
    /**
     * Connects in utility mode. allow_system_table_mods is required for statements that write
     * catalog tables, such as the gp_segment_configuration queries below. The %s goes inside the
     * double-quoted -c argument.
     */
    public static final String PSQL_COMMAND_TEMPLATE = "PGOPTIONS='-c gp_session_role=utility" +
            " -c allow_system_table_mods=true' psql -d postgres -c \"%s\"";
    /**
     * The slot name must match primary_slot_name in the mirror recovery templates, or the mirror
     * cannot stream through this slot.
     */
    public static final String CREATE_REPLICATION_SLOT_COMMAND_TEMPLATE = "PGOPTIONS='-c gp_session_role=utility -c " +
            "allow_system_table_mods=true' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " -c " +
            "\"select pg_create_physical_replication_slot('internal_wal_replication_slot');\"";
    /**
     * The first eight hex digits of a WAL file name are the timeline id. Prefixing 'x' and casting
     * through bit(32) turns them into an integer, so 000000030000000000000005 gives 00000003 and
     * then 3.
     */
    public static final String GET_PRIMARY_TIMELINE_ID_V6 = "PGOPTIONS='-c gp_session_role=utility " +
            "-c allow_system_table_mods=true' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " " +
            "-Atc \"select ('x' || substring(pg_xlogfile_name(pg_current_xlog_location()), 1, 8))::bit(32)::int;\"";
    public static final String GET_PRIMARY_TIMELINE_ID_V7 = "PGOPTIONS='-c gp_session_role=utility " +
            "-c allow_system_table_mods=true' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " " +
            "-Atc \"select ('x' || substring(pg_walfile_name(pg_current_wal_lsn()), 1, 8))::bit(32)::int;\"";
    /**
     * Removes every row, so the inserts of the template below must follow to rebuild the topology.
     */
    public static final String DELETE_ALL_TOPOLOGY_SEGMENTS_QUERY = "delete from gp_segment_configuration";
    /**
     * Ten format slots in column order. dbid, port and content take %d and the rest become quoted
     * strings, e.g. (2,'/data/p0',6000,'s','u','p',0,'p','sdw1','sdw1').
     */
    public static final String INSERT_TOPOLOGY_SEGMENT_QUERY_TEMPLATE =
            "insert into gp_segment_configuration" +
            "(dbid,datadir,port,mode,status,role,content,preferred_role,hostname,address) values" +
            "(%d,'%s',%d,'%s','%s','%s',%d,'%s','%s','%s')";

    public static final String REMOVE_STANDBY = "gpinitstandby -arq";
    /**
     * String.format fills the three %s slots in order for the -s, -P and -S options.
     */
    public static final String RECREATE_STANDBY = "gpinitstandby -aq -s %s -P %s -S %s;";

    public static final int PG_CTL_START_IGNORED_EXIT_CODE = 1;
    /**
     * Set.of gives an immutable set, and calling contains(null) on it throws NullPointerException.
     */
    public static final Set<Integer> PG_CTL_STOP_IGNORED_EXIT_CODE = Set.of(1, 2, 3);
    /**
     * Starts one instance in utility mode with shared_preload_libraries emptied and archiving off.
     * -w -t 10 waits up to 10 seconds for startup.
     */
    public static final String START_SEGMENT = "pg_ctl -o \"-p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c gp_role=utility -c shared_preload_libraries='' -c " +
            "archive_mode=off\" -D " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + " start -w -t 10";

    /**
     * Unlike the other start commands, this one keeps archive_mode as configured and waits only 1
     * second, so a slow start shows as a non-zero pg_ctl exit.
     */
    public static final String START_PRIMARY_SEGMENT = "pg_ctl -o \"-p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c gp_role=utility -c shared_preload_libraries=''\" -D " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            " start -w -t 1";

    /**
     * Same options as START_SEGMENT, but waits up to 600 seconds.
     */
    public static final String START_MIRROR_SEGMENT = "pg_ctl -o \"-p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c gp_role=utility -c shared_preload_libraries='' -c " +
            "archive_mode=off\" -D " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            " start -w -t 600";

    /**
     * Polls pg_ctl status once per second, at most about 30 times, and stops early when it returns
     * 3, the code pg_ctl uses when no server is running. formatted fixes the data directory value
     * when the constant is built.
     */
    public static final String AWAIT_SEGMENT_STOP =
            """
                check_status() {
                    pg_ctl -D %s status;
                    CODE=`echo $?`;
                }
                CNT=0;
                check_status;
                while [[ $CNT -lt 30 && $CODE != 3 ]]
                do
                    check_status;
                    ((CNT++));
                    sleep 1;
                done;
                """.formatted(AgentCommandTemplateAttribute.DATA_DIR.getValue());

    /**
     * Fast shutdown that waits up to 600 seconds for the instance to stop.
     */
    public static final String STOP_SEGMENT = "pg_ctl -o \"-c gp_role=utility -c shared_preload_libraries=''\" " +
            "-D " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + " stop -m fast -w -t 600";

    /**
     * The quoting closes the single-quoted connection string around $(whoami), so the shell
     * expands the current user into it. pg_rewind then rewrites the mirror data directory to match
     * the primary.
     */
    public static final String SYNC_MIRROR_DATA_CATALOG_WITH_PRIMARY = "PGOPTIONS='-c gp_session_role=utility' " +
            "pg_rewind --source-server 'user='$(whoami)' dbname=postgres " +
            " host=" + SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue() +
            " port=" + SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue() + "'" +
            " --target-pgdata " + SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue();

    /**
     * Overwrites recovery.conf in the mirror data directory. restore_command fetches a WAL file
     * from the primary through psql as base64 and decodes it into %p. test ${PIPESTATUS[0]} makes
     * the command fail when psql fails, even if base64 succeeds. %%f and %%p come out of formatted
     * as %f and %p for the server to fill.
     */
    public static final String CREATE_SYNC_RECOVERY_CONF_FILE_ON_MIRRORS_V6 =
            """
                echo -e "standby_mode = 'on'
                primary_conninfo = 'user=$(whoami) host=%s port=%s sslmode=prefer sslcompression=1 krbsrvname=postgres application_name=gp_walreceiver'
                primary_slot_name = 'internal_wal_replication_slot'
                restore_command = 'PGOPTIONS=\\"-c gp_session_role=utility\\" psql postgres -h %s -p %s -Atc \\"select encode(pg_read_binary_file(''pg_xlog/%%f''), ''base64'');\\" | base64 -d > \\"%%p\\"; test ${PIPESTATUS[0]} -eq 0;'
                recovery_target_timeline = '%s'" > %s/recovery.conf
                """.formatted(
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_TIMELINE_ID.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue()
            );

    /**
     * Writes the same settings with > into postgresql.auto.conf, replacing its previous contents,
     * then creates standby.signal, which the newer server uses instead of standby_mode.
     */
    public static final String CREATE_SYNC_RECOVERY_CONF_FILE_ON_MIRRORS_V7 =
            """
                echo -e "primary_conninfo = 'user=$(whoami) host=%s port=%s sslmode=prefer sslcompression=1 krbsrvname=postgres application_name=gp_walreceiver'
                primary_slot_name = 'internal_wal_replication_slot'
                restore_command = 'PGOPTIONS=\\"-c gp_session_role=utility\\" psql postgres -h %s -p %s -Atc \\"select encode(pg_read_binary_file(''pg_wal/%%f''), ''base64'');\\" | base64 -d > \\"%%p\\"; test ${PIPESTATUS[0]} -eq 0;'
                recovery_target_timeline = '%s'" > %s/postgresql.auto.conf;
                touch %s/standby.signal
                """.formatted(
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_TIMELINE_ID.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue(),
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue()
            );

    /**
     * recovery_target = 'immediate' ends recovery as soon as a consistent state is reached, and
     * the action then promotes the instance. The empty restore_command fetches no archived WAL.
     */
    public static final String RESTORE_MASTER_SEGMENT_V6 =
            """
                echo -e "recovery_target_action = 'promote'
                recovery_target = 'immediate'
                restore_command = ''" > %s/recovery.conf
                """.formatted(AgentCommandTemplateAttribute.DATA_DIR.getValue());

    public static final String RESTORE_MASTER_SEGMENT_V7 =
            """
                echo -e "recovery_target_action = 'promote'
                recovery_target = 'immediate'
                restore_command = ''" > %s/postgresql.auto.conf
                """.formatted(AgentCommandTemplateAttribute.DATA_DIR.getValue());

    /**
     * Prints the date and pg_controldata output before and after a WAL switch plus checkpoint, so
     * the two control-data snapshots can be compared.
     */
    public static final String TOSS_WAL_ON_PRIMARY = " date; pg_controldata " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            "; PGOPTIONS='-c gp_session_role=utility' psql -d postgres  -p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c \"select pg_switch_wal(); checkpoint;\";  date; pg_controldata " + AgentCommandTemplateAttribute.DATA_DIR.getValue();

    /**
     * pg_reload_conf rereads the configuration files without restarting the instance.
     */
    public static final String RELOAD_CONFIG = "PGOPTIONS='-c gp_session_role=utility' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c 'select pg_reload_conf();'";

    /**
     * Streaming-only settings with no WAL fetch command, written with > over any existing
     * recovery.conf. The Java \n puts real newlines inside the echoed text.
     */
    public static final String CREATE_RECOVERY_CONF_FILE_ON_MIRRORS_V6 =
            "echo -e \"standby_mode = 'on'\n" +
                    "primary_conninfo = 'user=$(whoami) host=" + SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue() +
                    " port=" + SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue() +
                    " sslmode=prefer sslcompression=1 krbsrvname=postgres application_name=gp_walreceiver'\n" +
                    "primary_slot_name = 'internal_wal_replication_slot'\"" + " > " +
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue() + "/recovery.conf ";

    /**
     * The && chain stops at the first failing step. standby.signal is created only after
     * postgresql.auto.conf is written, and recovery.signal is removed last.
     */
    public static final String CREATE_RECOVERY_CONF_FILE_ON_MIRRORS_V7 =
            "echo -e \"primary_conninfo = 'user=$(whoami) host=" +
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_HOST.getValue() + " port=" +
                    SegmentPairAgentCommandTemplateAttribute.PRIMARY_PORT.getValue() + " sslmode=prefer sslcompression=1 " +
                    "gssencmode=prefer krbsrvname=postgres target_session_attrs=any " +
                    "application_name=gp_walreceiver'\n" +
                    "primary_slot_name = 'internal_wal_replication_slot'\"" + " > " +
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue() + "/postgresql.auto.conf && touch " +
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue() + "/standby.signal && rm " +
                    SegmentPairAgentCommandTemplateAttribute.MIRROR_DATA_DIR.getValue() + "/recovery.signal ";

    /**
     * -f keeps rm quiet and successful when no pid file exists.
     */
    public static final String REMOVE_POSTMASTER_PID_FILE = "rm -f " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/postmaster.pid";

    /**
     * Inside the single-quoted shell string, '' is an empty pair and '"'"' emits a literal quote.
     * sed therefore sees \(recovery_target_name = \) and rewrites the line to recovery_target_name
     * = 'NAME'. Only an existing line is changed; none is added.
     */
    public static final String PREPARE_RECOVERY_CONF_TARGET_NAME_V6 = "sed -i 's/\\(recovery_target_name = ''\\).*/\\1'\"'\"'%s'\"'\"'/g' " +
            AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/recovery.conf";
    /**
     * grep -qx needs a whole-line match. The echo appends recovery_target_action = 'shutdown' only
     * when no such line exists, so repeated runs add it once.
     */
    public static final String PREPARE_RECOVERY_CONF_TARGET_ACTION_V6 = "grep -qx 'recovery_target_action = '\"'\"'shutdown'\"'\"'' " +
            AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/recovery.conf || echo 'recovery_target_action = " +
            "'\"'\"'shutdown'\"'\"'' >> " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/recovery.conf";
    /**
     * When grep finds no match, a timeline line set to '1' is appended. The sed then rewrites
     * every recovery_target_timeline line to the %s value, so after both steps the file holds the
     * formatted timeline.
     */
    public static final String PREPARE_RECOVERY_CONF_TARGET_TIMELINE_V6 = "grep -qx 'recovery_target_timeline' " +
            AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/recovery.conf || echo 'recovery_target_timeline = " +
            "'\"'\"'1'\"'\"'' >> " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/recovery.conf; sed -i 's/" +
            "\\(recovery_target_timeline = ''\\).*/\\1'\"'\"'%s'\"'\"'/g' " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            "/recovery.conf";

    /**
     * Replaces every occurrence of shutdown in the file, not only the recovery_target_action
     * value. If the file is missing, the test fails and the command exits non-zero without running
     * sed.
     */
    public static final String PREPARE_RECOVERY_CONF_FOR_PROMOTION_V6 = "[ -f " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            "/recovery.conf ] && sed -i 's/shutdown/promote/g' " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/recovery.conf ";

    /**
     * The V7 commands from here on make the same edits as the V6 ones above, but on
     * postgresql.auto.conf.
     */
    public static final String PREPARE_POSTGRESQL_AUTO_CONF_TARGET_NAME_V7 = "sed -i 's/\\(recovery_target_name = ''\\).*/\\1'\"'\"'%s'\"'\"'/g' " +
            AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/postgresql.auto.conf";

    public static final String PREPARE_POSTGRESQL_AUTO_CONF_TARGET_ACTION_V7 = "grep -qx 'recovery_target_action = '\"'\"'shutdown'\"'\"'' " +
            AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/postgresql.auto.conf || echo 'recovery_target_action = " +
            "'\"'\"'shutdown'\"'\"'' >> " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/postgresql.auto.conf";

    public static final String PREPARE_POSTGRESQL_AUTO_CONF_TARGET_TIMELINE_V7 = "grep -qx 'recovery_target_timeline' " +
            AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/postgresql.auto.conf || echo 'recovery_target_timeline = " +
            "'\"'\"'1'\"'\"'' >> " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + "/postgresql.auto.conf; sed -i 's/" +
            "\\(recovery_target_timeline = ''\\).*/\\1'\"'\"'%s'\"'\"'/g' " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            "/postgresql.auto.conf";

    public static final String PREPARE_POSTGRESQL_AUTO_CONF_FOR_PROMOTION_V7 = "[ -f " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            "/postgresql.auto.conf ] && sed -i 's/shutdown/promote/g' " + AgentCommandTemplateAttribute.DATA_DIR.getValue() +
            "/postgresql.auto.conf ";

    /**
     * Casting to varchar makes psql print true or false as text.
     */
    public static final String CHECK_SEGMENTS_ARE_IN_BACKUP_V6 = "PGOPTIONS='-c gp_session_role=utility -c " +
            "allow_system_table_mods=true' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c \"select pg_is_in_backup()::varchar as result;\"";

    /**
     * Prints true when pg_try_advisory_lock fails, which happens when another session holds that
     * lock. A lock this session does get is released when psql exits.
     */
    public static final String CHECK_SEGMENTS_ARE_IN_BACKUP_V7 = "PGOPTIONS='-c gp_session_role=utility -c " +
            "allow_system_table_mods=true' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c \"SELECT (NOT pg_try_advisory_lock(12340078987004321))::varchar as lock_acquired;\"";

    /**
     * Prints true while the instance is in recovery, as text through the varchar cast.
     */
    public static final String CHECK_SEGMENTS_ARE_IN_RECOVERY = "PGOPTIONS='-c gp_session_role=utility -c " +
            "allow_system_table_mods=true' psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
            " -c \"select pg_is_in_recovery()::varchar as result;\"";

    /**
     * String.format fills %s with the interconnect type from the topology and %d with the port
     * offset. ": ${delta:=%d}" keeps any delta already set in the environment. psql prints each
     * row as dbid:content:address:port+delta, joined by commas on one line, and xargs passes that
     * line to a single gpconfig call; -r skips the call when there is no output. For example, rows
     * (1,-1,mdw,5432) and (2,0,sdw1,6000) with delta 1000 give 1:-1:mdw:6432,2:0:sdw1:7000.
     */
    public static final String UPDATE_INTERCONNECT_CONFIGURATION =
            """
            # Check the value of gp_interconnect_type on the master
            CURRENT_INTERCONNECT_TYPE=$(PGOPTIONS='-c gp_session_role=utility' psql -d postgres -tqA -c "SHOW gp_interconnect_type;")
                        
            # If current interconnect type is 'proxy' or interconnect type from cluster topology is 'proxy', execute the following commands
            if [ "$CURRENT_INTERCONNECT_TYPE" = "proxy" ] || [ "%s" = "proxy" ]; then
                echo "Interconnect type is 'proxy'. Set guc to proxy and generate new list of proxies."
                gpconfig -c gp_interconnect_type -v proxy
                        
                : ${delta:=%d}
                        
                PGOPTIONS='-c gp_session_role=utility' \\
                psql -tqA -d postgres -P pager=off -F: -R, -c "
                    SELECT dbid, content, address, port+$delta
                      FROM gp_segment_configuration
                     ORDER BY 1" \\
                | xargs -rI'{}' \\
                    gpconfig --skipvalidation -c gp_interconnect_proxy_addresses -v "'{}'"
                        
                # Reload Greenplum configuration to apply changes
                gpstop -u
                echo "ic-proxy configuration updated"
            else
                echo "Interconnect type is not 'proxy'. No actions taken."
            fi""";

    /**
     * The server replaces %p with the path of the WAL file to archive. %a and %c are the tokens
     * defined above.
     */
    public static final String ARCHIVE_COMMAND_TEMPLATE =
            "pgbackrest %a --stanza=%c archive-push %p";
    /**
     * For the server, %f is the requested WAL file name and %p is the path to write it to.
     */
    public static final String RESTORE_COMMAND_TEMPLATE =
            "pgbackrest %a --stanza=%c archive-get %f %p";

    /**
     * Exits 127 when pg_ctl is not on PATH and 0 when status returns 3 (not running). Any other
     * non-zero status, or a failing stop, is passed on as the exit code. The data directory comes
     * from $PGDATA.
     */
    public static final String STOP_DATABASE =
            "command -v pg_ctl >/dev/null 2>&1 || { echo \"pg_ctl not found in PATH=$PATH\" >&2; exit 127; }\n" +
            "pg_ctl -D $PGDATA status >/dev/null 2>&1\n" +
            "status_rc=$?\n" +
            "[ \"$status_rc\" -eq 3 ] && { echo \"Server not running\"; exit 0; }\n" +
            "[ \"$status_rc\" -eq 0 ] || { echo \"pg_ctl status failed with exit code $status_rc for PGDATA=$PGDATA\" >&2; exit \"$status_rc\"; }\n" +
            "pg_ctl -D $PGDATA stop || { stop_rc=$?; echo \"pg_ctl stop failed with exit code $stop_rc for PGDATA=$PGDATA\" >&2; exit \"$stop_rc\"; }\n";
    /**
     * Appends recovery_prefetch=off on every run, so the file can collect duplicate lines, and the
     * last one wins. -W returns without waiting for startup, and output goes to /tmp/start.log.
     */
    public static final String START_DATABASE_ON_LEADER =
            "echo -e \"recovery_prefetch=off\n\" >> $PGDATA/postgresql.auto.conf; pg_ctl -D $PGDATA start -W -l /tmp/start.log";
    /**
     * Waits at most 1 second, then echoes pg_ctl's exit code. The script's own status therefore
     * comes from echo, and the start result must be read from the output.
     */
    public static final String START_DATABASE_ON_REPLICA =
            "pg_ctl -D $PGDATA start -w -t 1; echo $?";
    /**
     * With -A, psql separates columns with |, so the output looks like 3|0/5000028.
     */
    public static final String GET_TIMELINE =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " -Atc 'SELECT timeline_id, checkpoint_lsn FROM pg_control_checkpoint();'";

    public static final String UPDATE_AUTO_CONF_COMMAND_TEMPLATE =
            """
            ${comment_recovery_target}
            echo -e "restore_command = '  (    if psql postgres -h ${host} -p ${port} -o \\"%p.base64\\" -Atc \\"select encode(pg_read_binary_file(''pg_wal/%f''), ''base64'');\\";    then base64 --decode \\"%p.base64\\" > \\"%p\\";    fi;    rm -f \\"%p.base64\\";    test -f \\"%p\\";  )  ||  pgbackrest --stanza=${stanza_name} --config=${PGBACKREST_CONFIG%/*}/pgbackrest_conf/${backup_timeline_id}/${backup_config_id}/${PGBACKREST_CONFIG##*/} archive-get %f \\"%p\\"'
            recovery_target_timeline = '${current_timeline}'
            ${target_lsn_line}
            recovery_prefetch=off
            " >> $PGDATA/postgresql.auto.conf
            """;

    /**
     * Fills UPDATE_AUTO_CONF_COMMAND_TEMPLATE from the arguments, and the int values are boxed
     * into the map. Map.of rejects null values, so a null stanzaName or host throws
     * NullPointerException. A null or empty targetLsn leaves both optional lines blank.
     */
    public static String getUpdateAutoConfCommand(String stanzaName,
                                                  String host,
                                                  int port,
                                                  int currentPostgresTimelineId,
                                                  int backupTimelineId,
                                                  int backupConfigId,
                                                  String targetLsn) {
        boolean hasTargetLsn = (targetLsn != null && !targetLsn.isEmpty());
        // For targetLsn "0/3000000" this gives recovery_target_lsn = '0/3000000'.
        String targetLsnLine = hasTargetLsn ?
                String.format("recovery_target_lsn = '%s'", targetLsn) : "";
        // The sed is the template's first line, so any existing recovery_target = line is
        // commented out before the LSN target is appended, because only one recovery target may be
        // set.
        String commentRecoveryTarget = hasTargetLsn ? "sed -i 's/^recovery_target =/# recovery_target =/' $PGDATA/postgresql.auto.conf" : "";
        StringSubstitutor sub = new StringSubstitutor(Map.of(
                "stanza_name", stanzaName,
                "host", host,
                "port", port,
                "current_timeline", currentPostgresTimelineId,
                "backup_timeline_id", backupTimelineId,
                "backup_config_id", backupConfigId,
                "comment_recovery_target", commentRecoveryTarget,
                "target_lsn_line", targetLsnLine));
        // %p and %f are not ${} names, so they pass through unchanged for the server to fill.
        return sub.replace(UPDATE_AUTO_CONF_COMMAND_TEMPLATE);
    }

    /**
     * -f makes the removal succeed when the file is absent.
     */
    public static final String REMOVE_RECOVERY_SIGNAL_FILE =
            "rm -f $PGDATA/recovery.signal";
    /**
     * %s is placed unquoted as the database identifier inside the single-quoted SQL.
     */
    public static final String ADPG_DROP_DATABASE =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
                    " -Atc 'DROP DATABASE IF EXISTS %s;'";
    public static final String POSTGRES_GET_ARCHIVE_MODE =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " -Atc 'SHOW archive_mode;'";
    public static final String POSTGRES_GET_ARCHIVE_COMMAND =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() + " -Atc 'SHOW archive_command;'";
    /**
     * ALTER SYSTEM writes the setting to postgresql.auto.conf. archive_mode takes effect only
     * after a restart, while archive_command takes effect after a reload.
     */
    public static final String POSTGRES_SETUP_ARCHIVE_MODE =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
                    " -Atc \"ALTER SYSTEM SET archive_mode TO '%s'\"";
    public static final String POSTGRES_SETUP_ARCHIVE_COMMAND =
            "psql -d postgres -p " + AgentCommandTemplateAttribute.PORT.getValue() +
                    " -Atc \"ALTER SYSTEM SET archive_command TO '%s'\"";
    /**
     * Output goes to /dev/null, so only the exit status reports the result: 127 without pg_ctl,
     * otherwise pg_ctl's own code after waiting up to 600 seconds.
     */
    public static final String POSTGRES_RESTART =
            "command -v pg_ctl >/dev/null 2>&1 || { echo \"pg_ctl not found in PATH=$PATH\" >&2; exit 127; }; " +
            "pg_ctl restart -m fast -w -t 600 -D " + AgentCommandTemplateAttribute.DATA_DIR.getValue() + " > /dev/null 2>&1 ";
    public static final String POSTGRES_RELOAD_CONFIG =
            "command -v pg_ctl >/dev/null 2>&1 || { echo \"pg_ctl not found in PATH=$PATH\" >&2; exit 127; }; " +
            "pg_ctl reload -D " + AgentCommandTemplateAttribute.DATA_DIR.getValue();

    /**
     * Returns the command unchanged when debug is off. Otherwise it adds the gpconfig step in
     * front, so getAdbCommand("gpstop -u", true) gives "yes | gpconfig -c log_min_messages -v
     * debug1 && gpstop -u".
     */
    public static String getAdbCommand(String command, boolean isDebugEnabled) {
        if (isDebugEnabled) {
            return ADB_LOG_DEBUG_ENABLED_PREFIX + command;
        } else {
            return command;
        }
    }
}
