/*
 * Each test sends a request through the agent's gRPC stub with fresh headers and then reads the
 * answer the core received for those headers. The tests depend on state left by earlier ones: the
 * backup test fills labels, which later verification, metadata, expiry and restore steps index
 * into, and the restore-point test records the time that the time restore later targets. Helpers
 * build every request around the single stanza and config id 1, and run external tools with their
 * exit code checked.
 */
package io.arenadata.adbm.agent;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.BackupCompressionOption;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.BackupGeneralOption;
import ADBM.agent.BackupRepositoryOption;
import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupRunOption;
import ADBM.agent.BackupStorageType;
import ADBM.agent.CheckStanzaExistsRequest;
import ADBM.agent.CheckTimelineMatchRequest;
import ADBM.agent.CleanUpStanza;
import ADBM.agent.CleanupBackupRequest;
import ADBM.agent.CleanupTempDataRequest;
import ADBM.agent.CollectTableMetadataRequest;
import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.agent.FetchDataForRestoreRequest;
import ADBM.agent.GetBackupInfoRequest;
import ADBM.agent.GetBackupInfoStanza;
import ADBM.agent.LogLevelOption;
import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.agent.RestoreTableRequest;
import ADBM.agent.SegmentBackupInfo;
import ADBM.agent.Stanza;
import ADBM.agent.StartBackupRequest;
import ADBM.agent.StartRestoreRequest;
import ADBM.agent.TerminateRequest;
import ADBM.agent.VerifyBackupRequest;
import ADBM.agent.VerifyBackupSet;
import ADBM.agent.VerifyRestorePointRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.vertx.core.json.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * pgBackRest jobs of the agent as the core calls them, one after another on a PostgreSQL instance
 * of the test's own (initdb, archiving through pgbackrest) and a repository folder: config files,
 * stanza, backups, info, verification, table metadata, table restore, restores. pgbackrest is stubs/pgbackrest before the
 * real binary on PATH, as for the agent (PATH, PGHOST, PGUSER, BASH_ENV: surefire settings). As
 * root the instance runs in a user namespace, where root's files are its own, as the agent's are.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PgBackRestJobsTest extends AgentTestBase {
    /**
     * The one stanza name used in every request and pgbackrest call. It also appears in names the
     * agent builds, such as rp1_app_seg-1-1_table_metadata.json.gz.
     */
    private static final String STANZA = "seg-1-1";
    /**
     * Matches eight digits, a dash, six digits and F, optionally followed by '_', the same digit
     * shape, and D or I.
     */
    private static final Pattern LABEL = Pattern.compile("\\d{8}-\\d{6}F(_\\d{8}-\\d{6}[DI])?");
    /**
     * Read by asOwner to decide whether PostgreSQL commands are wrapped in unshare.
     */
    private static final boolean ROOT = "root".equals(System.getProperty("user.name"));
    /**
     * Filled in order by the backup test: index 0 is the full backup, 1 the differential, 2 the
     * incremental.
     */
    private static final List<String> labels = new ArrayList<>();
    private static Path data;
    private static Path configs;
    private static int port;
    /**
     * Port of the temporary stanza in applyRequest. The first test only checks that it lands in
     * temp_pgbackrest.conf.
     */
    private static int tempPort;
    /**
     * Server time taken between the 'after-rp' and 'after-time' inserts, so a restore to it keeps
     * the first row and drops the second.
     */
    private static String restorePointTime;

    @BeforeAll
    static void startCluster() throws Exception {
        configs = home.resolve("arenadata_configs");
        // the actual config, as the agent user's login shell names it
        Files.writeString(Path.of(System.getenv("BASH_ENV")), "export PGBACKREST_CONFIG=" + configs.resolve("pgbackrest.conf") + "\n");
        data = home.resolve("data");
        port = freePort();
        tempPort = freePort();
        // initdb goes through asOwner so that under root it runs as the namespace's postgres.
        // --auth=trust lets sql() connect without a password.
        run(asOwner("initdb", "-D", data.toString(), "-U", "postgres", "--auth=trust"));
        // The settings are appended, and PostgreSQL takes the last occurrence of a setting, so
        // they override initdb's defaults. archive_command pushes each WAL file to the stanza
        // through the same pgbackrest.conf path that applyConfig later turns into a symlink. The
        // final empty element ends the text with a newline.
        Files.writeString(data.resolve("postgresql.conf"), String.join("\n", "port = " + port,
                "listen_addresses = '127.0.0.1'", "unix_socket_directories = '" + home + "'", "archive_mode = on",
                "archive_command = 'pgbackrest --config=" + configs.resolve("pgbackrest.conf") + " --stanza=" + STANZA
                        + " archive-push %p'", ""), StandardOpenOption.APPEND);
        pgCtl("start");
        sql(port, "postgres", "create database app");
        // This is the table that metadata collection later reports as public.t.
        sql(port, "app", "create table t as select g from generate_series(1, 500000) g");
        // The agent gets this cluster's port, and a progress tick delay of 1 so the full backup
        // emits progress the test can observe.
        startAgent("server.pg.port=" + port, "adbm-agent.progress-tick-delay=1");
    }

    @AfterAll
    static void stopCluster() throws Exception {
        stopAgent();
        // postmaster.pid exists only while the server runs, so no stop is attempted if a test left
        // it down. Immediate mode skips the shutdown checkpoint.
        if (Files.exists(data.resolve("postmaster.pid"))) {
            pgCtl("stop", "-m", "immediate");
        }
        // Removes the BASH_ENV file written at start, so the config export does not outlive the
        // test.
        Files.deleteIfExists(Path.of(System.getenv("BASH_ENV")));
        FileUtils.deleteDirectory(home.toFile());
    }

    @Test
    @Order(0)
    void appliesConfigAndCreatesStanza() throws Exception {
        // process-max 1 is the baseline config id 1, which the draft test later replaces.
        AdbmGrpcResponse response = call(h -> stub().applyConfig(applyRequest(h, 1)));

        Path config = configs.resolve("pgbackrest_conf/1/1/pgbackrest.conf");
        // The top-level pgbackrest.conf is a symlink to the config under pgbackrest_conf/1/1.
        assertThat(Files.readSymbolicLink(configs.resolve("pgbackrest.conf"))).isEqualTo(config);
        // archive-timeout=90.0 is the request's archive timeout of 90_000 shown in seconds.
        assertThat(Files.readString(config)).contains("[" + STANZA + "]", "pg1-port=" + port, "repo1-path=" + home.resolve("repo"),
                "archive-timeout=90.0");
        assertThat(Files.readString(config.resolveSibling("temp_pgbackrest.conf"))).contains("pg1-port=" + tempPort);
        // The answer lists the commands the agent ran, and one of them must be a pgbackrest check.
        assertThat(response.getCommandsList()).anyMatch(c -> c.getCommand().contains(" check"));
        // Checks with pgbackrest itself, not the agent's answer, that the stanza now exists.
        assertThat(pgbackrest("--output=json", "info")).contains("\"name\":\"" + STANZA + "\"");
    }

    @Test
    @Order(1)
    void writesDraftConfigsAndReplacesConfigsWithThem() throws Exception {
        // isDraft writes a .draft file beside the actual config instead of overwriting it.
        // processMax 2 tells the draft apart.
        call(h -> stub().createBackupConfigFiles(CreateBackupConfigFilesRequest.newBuilder().setHeaders(h)
                .addBackupConfigRequests(applyRequest(h, 2)).setActualBackupConfigId(1).setIsDraft(true).build()));
        Path config = configs.resolve("pgbackrest_conf/1/1/pgbackrest.conf");
        assertThat(Files.readString(Path.of(config + ".draft"))).contains("process-max=2");
        assertThat(Files.readString(config)).contains("process-max=1");

        // Replacing moves the draft over the actual config and leaves neither the main nor the
        // temp .draft file behind.
        call(h -> stub().replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest.newBuilder()
                .setHeaders(h).setBackupConfigId(1).build()));
        assertThat(Files.readString(config)).contains("process-max=2");
        assertThat(Path.of(config + ".draft")).doesNotExist();
        assertThat(config.resolveSibling("temp_pgbackrest.conf.draft")).doesNotExist();
    }

    @Test
    @Order(2)
    void writesStreamConfig() throws Exception {
        // Stream id 7 selects pgbackrest_conf/stream/7, and the top-level pgbackrest_stream.conf
        // links to it.
        call(h -> stub().createStreamConfigFile(CreateStreamConfigFileRequest.newBuilder().setHeaders(h)
                .setBackupConfigRequest(applyRequest(h, 1)).setStreamId(7).setStanzaPrefix("seg").build()));
        assertThat(Files.readSymbolicLink(configs.resolve("pgbackrest_stream.conf")))
                .isEqualTo(configs.resolve("pgbackrest_conf/stream/7/pgbackrest_stream.conf"));
    }

    @Test
    @Order(3)
    void backsUpFullDiffAndIncrementalWithProgressAndRefusesASecondRequestForTheRunningStanza() throws Exception {
        Headers full = headers("backup-full");
        // Sent without call() so its headers are still at hand for the progress check below.
        stub().startBackup(backupRequest(full, StartBackupRequest.BackupType.FULL));
        labels.add(label(success(response(full))));
        // Segment -1 matches stanza(). A positive total means the agent reported sizes, not only a
        // start.
        assertThat(core.progress).anyMatch(p -> p.getHeaders().getId().equals(full.getId())
                && p.getProgressList().stream().anyMatch(it -> it.getTotal() > 0 && it.getSegmentId() == -1));
        labels.add(label(call(h -> stub().startBackup(backupRequest(h, StartBackupRequest.BackupType.DIFF)))));
        Headers incr = headers("backup");
        // incr and second share the operation id "backup" and go out back to back. The agent
        // refuses the second while the first is still running, as asserted below.
        stub().startBackup(backupRequest(incr, StartBackupRequest.BackupType.INCR));
        Headers second = headers("backup");
        stub().startBackup(backupRequest(second, StartBackupRequest.BackupType.INCR));

        assertThat(response(second).getErrorList()).anyMatch(e -> e.getMessage().contains("There is running operationId backup"));
        labels.add(label(success(response(incr))));

        // A differential label is its full label followed by "_...D", so it starts with labels[0].
        assertThat(labels.get(1)).startsWith(labels.get(0)).endsWith("D");
        assertThat(labels.get(2)).endsWith("I");
        assertThat(pgbackrest("--output=json", "info")).contains(labels).contains("\"type\":\"full\"", "\"type\":\"diff\"", "\"type\":\"incr\"");
    }

    @Test
    @Order(4)
    void answersBackupInfoAndWhetherStanzasExist() {
        // Segment -1 and prefix "seg" match stanza(), so the info covers the stanza the backups
        // used.
        AdbmGrpcResponse info = call(h -> stub().getBackupInfo(GetBackupInfoRequest.newBuilder().setHeaders(h)
                .addStanza(GetBackupInfoStanza.newBuilder().setName(STANZA).setSegmentId(-1).setPrefix("seg")
                        .setBackupConfigParam(configParam())).build()));
        assertThat(info.getJsonBody()).contains(labels);

        assertThat(call(h -> stub().checkStanzaExists(CheckStanzaExistsRequest.newBuilder().setHeaders(h)
                .setStanza(stanza()).setBackupConfigParam(configParam()).build())).getJsonBody()).contains("\"exists\":true");
        // seg-5-1 was never created, and it must answer exists false rather than fail.
        assertThat(call(h -> stub().checkStanzaExists(CheckStanzaExistsRequest.newBuilder().setHeaders(h)
                .setStanza(stanza().toBuilder().setName("seg-5-1")).setBackupConfigParam(configParam()).build()))
                .getJsonBody()).contains("\"exists\":false");
    }

    @Test
    @Order(5)
    void verifiesBackupsAndRestorePoints() throws Exception {
        sql(port, "app", "create table marker as select 'before-rp' as m");
        // pg_walfile_name gives the WAL file that holds the new restore point. That file must be
        // archived before the point can be reached from the repository.
        String wal = sql(port, "app", "select pg_walfile_name(pg_create_restore_point('rp1'))").iterator().next().getString(0);
        sql(port, "app", "insert into marker values ('after-rp')");
        // The pauses of just over a second give 'after-rp', the captured time and 'after-time'
        // distinct timestamps, so the time target falls strictly between the two inserts.
        Thread.sleep(1100);
        restorePointTime = sql(port, "app", "select now()::text").iterator().next().getString(0);
        Thread.sleep(1100);
        // pg_switch_wal closes the current WAL file, so it is archived now instead of when it
        // fills.
        sql(port, "app", "insert into marker values ('after-time'); select pg_switch_wal()");
        // WAL file names are fixed-width hex and compare in order as text. The supplier yields 1
        // once the archiver has passed the restore point's file.
        await(() -> sql(port, "app", "select 1 from pg_stat_archiver where last_archived_wal >= '" + wal + "'").size() > 0 ? 1 : null);

        AdbmGrpcResponse verified = call(h -> stub().verifyBackup(VerifyBackupRequest.newBuilder().setHeaders(h)
                .addVerifyBackupSet(VerifyBackupSet.newBuilder().setBackupConfigParam(configParam()).setStanzaName(STANZA)
                        .setSegmentId(-1).setTimelineId(1).addBackupName(labels.get(0))).build()));
        // Only the full backup on timeline 1 is verified, and the JSON carries one label/status
        // pair per backup.
        assertThat(verified.getJsonBody()).contains("{\"label\":\"" + labels.get(0) + "\",\"status\":\"valid\"}");

        call(h -> stub().verifyRestorePoint(verifyRestorePointRequest(h, "rp1")));
        Headers missing = headers("verify-missing");
        // rp2 was never created, so this request must come back with an error naming it.
        stub().verifyRestorePoint(verifyRestorePointRequest(missing, "rp2"));
        assertThat(response(missing).getErrorList()).anyMatch(e -> e.getMessage().contains("restore point 'rp2' not found"));
    }

    @Test
    @Order(6)
    void comparesClusterAndArchiveTimelines() {
        Headers h = headers("timeline");
        stub().checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest.newBuilder().setHeaders(h)
                .setStanza(stanza()).setBackupConfigId(1).build());
        // The comparison text is read from the error list. With both timelines at 1, the agent
        // still reports them there, and success is not required.
        assertThat(response(h).getErrorList()).anyMatch(e -> e.getMessage().contains("Cluster timeline: 1, Archive timeline: 1"));
    }

    @Test
    @Order(7)
    void collectsTableMetadataIntoTheBackup() throws Exception {
        Path directory = home.resolve("metadata");
        // The collected metadata is both uploaded to the core, where core.files keys it by
        // table_restore/rp1_table_metadata.json, and stored per database inside the backup.
        AdbmGrpcResponse response = call(h -> stub().collectTableMetadata(CollectTableMetadataRequest.newBuilder()
                .setHeaders(h).setBackupConfigParam(configParam()).setStanza(stanza()).setBackupName(labels.get(0))
                .setRestorePointName("rp1").setDirectory(directory.toString()).addDatabases("app").build()));

        assertThat(response.getJsonBody()).contains("table_restore/rp1_table_metadata.json");
        assertThat(new String(core.files.get("table_restore/rp1_table_metadata.json"), StandardCharsets.UTF_8))
                .contains("\"dbName\":\"app\"", "public.t");
        // repo-get with --decompress reads the gzip copy back out of the backup set. Its name
        // joins restore point, database and stanza.
        assertThat(pgbackrest("--set=" + labels.get(0), "--decompress=y", "--compress-type=gz", "repo-get",
                "<REPO:BACKUP>/" + labels.get(0) + "/rp1_app_" + STANZA + "_table_metadata.json.gz"))
                .contains("public.t");
    }

    @Test
    @Order(8)
    void fetchesTableDdlOfARestorePointThroughCollectedMetadata() throws Exception {
        Path directory = home.resolve("fetch");
        // With metadata collection on, the DDL comes from the metadata collected earlier and no
        // data directory is restored, which the last assertion checks. Suffix _r renames marker to
        // marker_r.
        AdbmGrpcResponse response = call(h -> stub().fetchDataForRestore(FetchDataForRestoreRequest.newBuilder()
                .setHeaders(h).setBackupConfigParam(configParam()).addSegmentBackupNames(SegmentBackupInfo.newBuilder()
                        .setStanza(stanza()).setBackupName(labels.get(0))).addTables("marker").setRestorePointName("rp1")
                .setSourceDatabase("app").setTargetDatabase(database).setDirectory(directory.toString())
                .setSuffix("_r").setProcessCount(1).setIsTableMetadataCollection(true).build()));

        assertThat(response.getJsonBody()).contains("\"marker_r\"");
        assertThat(Files.readString(directory.resolve(STANZA + "/" + database + "/ddl/marker_r.sql"))).contains("CREATE TABLE public.marker_r");
        assertThat(directory.resolve(STANZA + "/data")).doesNotExist();
    }

    @Test
    @Order(9)
    void terminatesAndResumesPgbackrest() throws Exception {
        // Force-terminates pgbackrest for the stanza. The answer must include a start command,
        // after which check runs without errors again.
        AdbmGrpcResponse response = call(h -> stub().terminate(TerminateRequest.newBuilder().setHeaders(h)
                .setBackupConfigParam(configParam()).setForce(true).addStanza(stanza()).build()));
        assertThat(response.getCommandsList()).anyMatch(c -> c.getCommand().contains(" start"));
        assertThat(configs.resolve("pgbackrest.conf")).exists();
        assertThat(pgbackrest("check")).doesNotContain("ERROR");
    }

    @Test
    @Order(10)
    void expiresBackup() throws Exception {
        // Expiring labels[2], the incremental, must leave the differential labels[1] in place.
        call(h -> stub().cleanupBackup(CleanupBackupRequest.newBuilder().setHeaders(h).setBackupConfigParam(configParam())
                .addStanza(CleanUpStanza.newBuilder().setName(STANZA).setSegmentId(-1).setBackupName(labels.get(2))).build()));
        assertThat(pgbackrest("--output=json", "info")).contains(labels.get(1)).doesNotContain(labels.get(2));
    }

    @Test
    @Order(11)
    void restoresToTimeRestorePointAndBackupAndReportsPgbackrestErrors() throws Exception {
        Headers running = headers("restore-running");
        // PostgreSQL is still running here, so pgbackrest refuses, and its message must surface as
        // the agent's error.
        stub().startRestore(restoreRequest(running, StartRestoreRequest.RestoreTargetType.BACKUP_NAME, ""));
        AdbmGrpcResponse refused = response(running);
        assertThat(refused.getSuccess()).isFalse();
        assertThat(refused.getErrorList()).anyMatch(e -> e.getMessage().contains("unable to restore while PostgreSQL is running"));

        // Every restore starts from the full backup, which predates marker, and replays WAL up to
        // the target. The list follows "order by m desc", in which 'before-rp' sorts ahead of
        // 'after-rp'. A backup-name target replays nothing past the backup, so marker is absent.
        assertThat(restore(StartRestoreRequest.RestoreTargetType.TIME, restorePointTime)).containsExactly("before-rp", "after-rp");
        assertThat(restore(StartRestoreRequest.RestoreTargetType.RP_NAME, "rp1")).containsExactly("before-rp");
        assertThat(restore(StartRestoreRequest.RestoreTargetType.BACKUP_NAME, "")).isEmpty();
    }

    @Test
    @Order(12)
    void restoresTableFromFetchedDataAndCleansUp() throws Exception {
        // the files fetchDataForRestore leaves for a table: its DDL and a load script, here in the agent's database
        Path dir = home.resolve("table-restore");
        // The parent of the ddl directory is the per-database directory, where the load scripts
        // and data files sit beside ddl.
        Path db = Files.createDirectories(dir.resolve(STANZA + "/" + database + "/ddl")).getParent();
        Files.writeString(db.resolve("ddl/t_r.sql"), "create table t_r (g int);");
        Files.writeString(db.resolve("t_r_1.data"), "1\n2\n");
        // ON_ERROR_STOP=1 makes psql exit non-zero if the copy fails.
        Files.writeString(db.resolve("t_r.sh"), "psql -X -v ON_ERROR_STOP=1 -d " + database + " -c \"\\copy t_r from '" + db.resolve("t_r_1.data") + "'\"");
        Files.writeString(db.resolve("ddl/t_bad.sql"), "create table t_bad (g int);");
        // The t_bad script fails with exit code 3 and a stderr message. The agent must report that
        // text, and no t_bad table may remain afterwards.
        Files.writeString(db.resolve("t_bad.sh"), "echo 'ERROR: load failed' >&2; exit 3");

        assertThat(call(h -> stub().restoreTable(restoreTableRequest(h, dir, "t_r"))).getJsonBody()).contains("\"table\":\"t_r\"");
        assertThat(sql(database, "select count(*) from t_r").iterator().next().getLong(0)).isEqualTo(2);
        Headers failing = headers("restore-table-bad");
        stub().restoreTable(restoreTableRequest(failing, dir, "t_bad"));
        assertThat(response(failing).getErrorList()).anyMatch(e -> e.getMessage().contains("load failed"));
        assertThat(sql(database, "select to_regclass('t_bad') is null").iterator().next().getBoolean(0)).isTrue();

        assertThat(call(h -> stub().cleanupTempData(CleanupTempDataRequest.newBuilder().setHeaders(h)
                .setDirectory(dir.toString()).build())).getCommands(0).getCommand()).contains(dir.toString());
        assertThat(dir).doesNotExist();
    }

    private static RestoreTableRequest restoreTableRequest(Headers h, Path dir, String table) {
        return RestoreTableRequest.newBuilder().setHeaders(h).setStanza(stanza()).setDatabase(database)
                .setTableName(table).setDirectory(dir.toString()).build();
    }

    private static List<String> restore(StartRestoreRequest.RestoreTargetType type, String target) throws Exception {
        // A fast stop comes first, since a restore into a running cluster is refused.
        pgCtl("stop", "-m", "fast");
        AdbmGrpcResponse response = call(h -> stub().startRestore(restoreRequest(h, type, target)));
        // restoreDetails[0] belongs to the one stanza in the request.
        assertThat(new JsonObject(response.getJsonBody()).getJsonArray("restoreDetails").getJsonObject(0).getString("stanza"))
                .isEqualTo(STANZA);
        pgCtl("start");
        // The supplier yields null while the server is still in recovery, and true once it accepts
        // writes.
        await(() -> sql(port, "app", "select pg_is_in_recovery()").iterator().next().getBoolean(0) ? null : true);
        List<String> markers = new ArrayList<>();
        // marker does not exist after a restore to the backup itself, and the list stays empty
        // then.
        if (sql(port, "app", "select to_regclass('marker') is not null").iterator().next().getBoolean(0)) {
            sql(port, "app", "select m from marker order by m desc").forEach(row -> markers.add(row.getString(0)));
        }
        return markers;
    }

    private static Headers headers(String operationId) {
        // Timeline 1 and segment -1 match the cluster's first timeline and stanza().
        return headers(operationId, -1).toBuilder().setTimelineId(1).build();
    }

    /**
     * Sends a request with new headers and returns the successful result the core got for it.
     */
    private static AdbmGrpcResponse call(Consumer<Headers> request) {
        // System.nanoTime gives each call its own operation id, so calls never collide with a
        // running operation, unlike the shared "backup" id.
        Headers h = headers("op-" + System.nanoTime());
        request.accept(h);
        return success(response(h));
    }

    private static AdbmGrpcResponse success(AdbmGrpcResponse response) {
        // The whole response is the assertion's description, so a failure shows the agent's
        // errors.
        assertThat(response.getSuccess()).as(response.toString()).isTrue();
        return response;
    }

    private static String label(AdbmGrpcResponse response) {
        // find returns the first match. The optional suffix group is greedy, so a differential
        // yields its full "F_...D" label.
        Matcher matcher = LABEL.matcher(response.getJsonBody());
        assertThat(matcher.find()).as(response.getJsonBody()).isTrue();
        return matcher.group();
    }

    private static Stanza stanza() {
        // Every request describes this cluster's data directory and port under the one stanza
        // name.
        return Stanza.newBuilder().setName(STANZA).setDataPath(data.toString()).setPort(port).setSegmentId(-1)
                .setRole("p").setPrefix("seg").build();
    }

    private static BackupConfigParameter configParam() {
        return BackupConfigParameter.newBuilder().setBackupConfigId(1).setRepoHash("h1")
                .setCompressType(BackupCompressionOption.BackupCompressionType.GZ).setCompressionLevel(1).build();
    }

    /**
     * processMax is the only argument that changes. The temp stanza reuses stanza() with tempPort
     * and the fetch data directory that the table-DDL test expects to stay absent.
     */
    private static ApplyBackupConfigRequest applyRequest(Headers h, int processMax) {
        return ApplyBackupConfigRequest.newBuilder().setHeaders(h).setBackupConfigParam(configParam())
                .setRepositoryOps(BackupRepositoryOption.newBuilder().setStorage(BackupRepositoryStorage.newBuilder()
                        .setStorageType(BackupStorageType.POSIX).addStorageConfig(BackupRepositoryStorageConfigParam
                                .newBuilder().setName("path").setValue(home.resolve("repo").toString())))
                        .setArchiveTimeout(90_000))
                .setCompressionOps(BackupCompressionOption.newBuilder().setCompressionType(BackupCompressionOption.BackupCompressionType.GZ)
                        .setLevel(1).setBufferSize(1).setBufferSizeUnit(BackupCompressionOption.BufferSizeUnit.MB).setProcessMax(processMax))
                .setGeneralOps(BackupGeneralOption.newBuilder().setFullNum(2).setDiffNum(2).setBundleLimit(2)
                        .setBundleLimitUnit(BackupGeneralOption.BundleLimitUnit.LMB).setBundleSize(20)
                        .setBundleSizeUnit(BackupGeneralOption.BundleSizeUnit.MB)
                        .setConsoleLogLevel(LogLevelOption.newBuilder().setLogLevel(LogLevelOption.LogLevel.INFO))
                        .setFileLogLevel(LogLevelOption.newBuilder().setLogLevel(LogLevelOption.LogLevel.OFF))
                        .setFileLogPath(home.resolve("log").toString()))
                .setRunOps(BackupRunOption.newBuilder().setFastStart(true))
                .addStanza(stanza()).addTempStanza(stanza().toBuilder().setPort(tempPort).setDataPath(home.resolve("fetch/" + STANZA + "/data").toString()))
                .build();
    }

    private static StartBackupRequest backupRequest(Headers h, StartBackupRequest.BackupType type) {
        return StartBackupRequest.newBuilder().setHeaders(h).setBackupConfigParam(configParam()).setType(type)
                .addStanza(stanza()).build();
    }

    private static VerifyRestorePointRequest verifyRestorePointRequest(Headers h, String restorePoint) {
        return VerifyRestorePointRequest.newBuilder().setHeaders(h).setBackupConfigParam(configParam())
                .setRestorePointName(restorePoint)
                .addSegmentBackupNames(SegmentBackupInfo.newBuilder().setStanza(stanza()).setBackupName(labels.get(0))).build();
    }

    private static StartRestoreRequest restoreRequest(Headers h, StartRestoreRequest.RestoreTargetType type, String target) {
        // Every restore starts from labels[0] in delta mode with one process. The target type and
        // value decide where WAL replay stops.
        return StartRestoreRequest.newBuilder().setHeaders(h).setBackupConfigParam(configParam())
                .addSegmentBackupNames(SegmentBackupInfo.newBuilder().setStanza(stanza()).setBackupName(labels.get(0)))
                .setRestoreTargetType(type).setRestoreTarget(target).setIsDelta(true).setProcessCount(1).build();
    }

    /**
     * Runs pgbackrest with the actual config and the stanza; returns its output, failing on an error.
     */
    private static String pgbackrest(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("pgbackrest", "--config=" + configs.resolve("pgbackrest.conf"),
                "--stanza=" + STANZA, "--log-level-console=error", "--log-level-stderr=error"));
        command.addAll(List.of(args));
        return run(command);
    }

    private static void pgCtl(String... args) throws Exception {
        // -w makes pg_ctl wait until start or stop completes, and -l sends the server log to
        // home/pg.log.
        List<String> command = new ArrayList<>(List.of("pg_ctl", "-D", data.toString(), "-l", home.resolve("pg.log").toString(), "-w"));
        command.addAll(List.of(args));
        run(asOwner(command.toArray(String[]::new)));
    }

    /**
     * PostgreSQL refuses to run as root: then it runs as "postgres" of a user namespace, where root's
     * files are its own.
     */
    private static List<String> asOwner(String... command) {
        // --map-user and --map-group map the current user to postgres inside a new user namespace.
        // Outside root nothing is prefixed.
        List<String> result = new ArrayList<>(ROOT ? List.of("unshare", "--map-user=postgres", "--map-group=postgres") : List.of());
        result.addAll(List.of(command));
        return result;
    }

    private static String run(List<String> command) throws Exception {
        // stderr is merged into stdout so a failure shows both. stdin comes from /dev/null, so a
        // tool asking for input gets end-of-file instead of waiting.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(Path.of("/dev/null").toFile())).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test, with the command and its output as the description.
        assertThat(process.waitFor()).as(command + ": " + out).isZero();
        return out.trim();
    }
}
