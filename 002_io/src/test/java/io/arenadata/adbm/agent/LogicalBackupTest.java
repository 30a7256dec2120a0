/*
 * Drives the agent's logical backup, restore, delete and plugin-config calls end to end, against a
 * local cluster that a script under stubs starts, and reads each result back by its headers.
 * startCluster builds the cluster, a posix repository folder and a schema s1 with one table. It
 * also writes BASH_ENV so that shells the agent spawns get the cluster environment; stopCluster
 * undoes all of this. backup and backupRequest build the shared request shape. history and run
 * check results directly on disk and in the backup history, outside the agent.
 */
package io.arenadata.adbm.agent;

import ADBM.agent.DDboostPluginConfigParameter;
import ADBM.agent.DeleteLogicalBackupInfo;
import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.agent.LogicalBackupConfigParameter;
import ADBM.agent.LogicalBackupRepoType;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.agent.LogicalRestoreConfigParameter;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.agent.S3PluginConfigParameter;
import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;
import io.vertx.core.json.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The agent's logical-backup methods in ADB mode on the Greenplum stand-in, with the gpbackup
 * stand-ins of stubs/gpbackup on PATH.
 */
class LogicalBackupTest extends AgentTestBase {
    /**
     * Resolved against the working directory, so the tests must run one level below the folder
     * that holds stubs.
     */
    private static final Path STUBS = Path.of("..", "stubs").toAbsolutePath().normalize();
    private static Path master;
    private static Path repo;
    private static int port;

    @BeforeAll
    static void startCluster() throws Exception {
        port = freePort();
        // The script gets the cluster folder and the chosen port; master below is the master data
        // directory inside that folder.
        run("bash", STUBS.resolve("greenplum/gp-cluster.sh").toString(), "init", home.resolve("gp").toString(), String.valueOf(port));
        master = home.resolve("gp/master");
        repo = Files.createDirectories(home.resolve("repo"));
        // Non-interactive bash sources the file named by BASH_ENV. Every shell the agent spawns
        // therefore loads gp-env.sh and sees the configs folder and the dds root that the dds test
        // later looks for backups under.
        Files.writeString(Path.of(System.getenv("BASH_ENV")), ". " + home.resolve("gp/gp-env.sh") + "\nexport PATH_ARENADATA_CONFIGS="
                + home.resolve("configs") + " ADB_DDP_ROOT=" + home.resolve("ddboost") + "\n");
        sql(port, "postgres", "create database " + database);
        // Five rows, each with v equal to 'v' followed by its id, which the restore test reads
        // back as v1,v2,v3,v4,v5.
        sql(port, database, "create schema s1; create table s1.t1(id int primary key, v text);"
                + " insert into s1.t1 select g, 'v' || g from generate_series(1, 5) g");
        // The agent starts only after the cluster and BASH_ENV exist, pointed at the cluster's
        // port.
        startAgent("compatibility.product=ADB", "server.pg.port=" + port);
    }

    @AfterAll
    static void stopCluster() throws Exception {
        stopAgent();
        run("bash", STUBS.resolve("greenplum/gp-cluster.sh").toString(), "stop", home.resolve("gp").toString());
        // PgBackRestJobsTest writes the same BASH_ENV file, so removing it keeps each class's
        // shell settings to itself.
        Files.deleteIfExists(Path.of(System.getenv("BASH_ENV")));
    }

    @Test
    void backsUpAndRestoresIntoAnotherDatabase() throws Exception {
        LogicalRepoConfigParameter posix = LogicalRepoConfigParameter.newBuilder()
                .setRepoType(LogicalBackupRepoType.posix).setRepoPath(repo.toString()).build();
        JsonObject backup = backup(posix, database);
        assertThat(backup.getString("version")).isEqualTo("1.0.0-standin");
        // The report is matched with its column padding, and its timestamp key must equal the
        // backupName the agent returned.
        assertThat(backup.getString("report")).contains("timestamp key:         " + backup.getString("backupName"))
                .contains("database name:         " + database).contains("backup status:         Success");

        Headers headers = headers();
        // isCreateDb with redirectDb restores into a new database named after the source plus
        // _restored, so the rows read below come only from the backup.
        stub().startLogicalRestore(LogicalRestoreRequest.newBuilder().setHeaders(headers).addStanza(master())
                .setBackupName(backup.getString("backupName")).setRepoConfigParam(posix)
                .setRestoreConfigParam(LogicalRestoreConfigParameter.newBuilder().setIsCreateDb(true).setRedirectDb(database + "_restored"))
                .build());
        assertThat(response(headers).getSuccess()).isTrue();
        assertThat(sql(port, database + "_restored", "select string_agg(v, ',' order by id) from s1.t1").iterator().next().getString(0))
                .isEqualTo("v1,v2,v3,v4,v5");
    }

    @Test
    void savesDdboostConfigBacksUpThroughThePluginAndDeletes() throws Exception {
        Headers headers = headers();
        // Config id 7 ties this saved plugin config to the dds repository that the backup and
        // delete below refer to.
        stub().saveDDboostPluginConfig(SaveDDboostPluginConfigRequest.newBuilder().setHeaders(headers).setRepoConfigId(7)
                .setConfig(DDboostPluginConfigParameter.newBuilder().setExecutablePath(STUBS.resolve("gpbackup/adb_ddp_plugin").toString())
                        .setHostname("dd-host").setUsername("dd-user").setPassword("dd-secret").setStorageUnit("su1")
                        .setDirectory("dds").setWriteBufferSize(1024).setReadBufferSize(2048))
                .build());
        JsonObject saved = new JsonObject(response(headers).getJsonBody());
        // configPath in the response points at the written file, whose keys use the plugin's own
        // spelling; for example, storageUnit becomes storage_unit and writeBufferSize becomes
        // write_buffer_size.
        assertThat(Files.readString(Path.of(saved.getString("configPath"))))
                .contains("executablepath: \"" + STUBS.resolve("gpbackup/adb_ddp_plugin") + "\"", "hostname: \"dd-host\"", "username: \"dd-user\"",
                        "password: \"dd-secret\"", "storage_unit: \"su1\"", "directory: \"dds\"",
                        "write_buffer_size: 1024", "read_buffer_size: 2048");

        LogicalRepoConfigParameter dds = LogicalRepoConfigParameter.newBuilder()
                .setRepoType(LogicalBackupRepoType.dds).setRepoConfigId(7).build();
        String name = backup(dds, database).getString("backupName");
        // The plugin's copy sits under the dds root, then the host, storage unit and directory
        // from the saved config, then a folder named by the first eight characters of the backup
        // name.
        Path stored = home.resolve("ddboost/dd-host/su1/dds/backups").resolve(name.substring(0, 8)).resolve(name);
        Path local = master.resolve("backups").resolve(name.substring(0, 8)).resolve(name);
        assertThat(stored.resolve("gpbackup_" + name + "_dump")).exists();
        // One history row for this timestamp shows the backup was recorded; the delete must bring
        // the count to zero.
        assertThat(history(name)).isEqualTo("1");

        headers = headers();
        // The delete names the same repo type and config id, so the agent finds the plugin config
        // saved above.
        stub().deleteLogicalBackup(DeleteLogicalBackupRequest.newBuilder().setHeaders(headers).addStanza(master())
                .addBackupsInfo(DeleteLogicalBackupInfo.newBuilder().setBackupName(name).setRepoType(LogicalBackupRepoType.dds)
                        .setRepoConfigId(7))
                .build());
        assertThat(response(headers).getSuccess()).isTrue();
        // Both the plugin's copy and the local copy under the master's backups folder must be
        // gone.
        assertThat(stored).doesNotExist();
        assertThat(local).doesNotExist();
        assertThat(history(name)).isEqualTo("0");
    }

    @Test
    void savesS3PluginConfig() throws Exception {
        Headers headers = headers();
        stub().saveS3PluginConfig(SaveS3PluginConfigRequest.newBuilder().setHeaders(headers).setRepoConfigId(8)
                .setConfig(S3PluginConfigParameter.newBuilder().setExecutablePath(STUBS.resolve("gpbackup/gpbackup_s3_plugin").toString())
                        .setEndpoint("127.0.0.1:4569").setRegion("us-east-1").setKey("S3RVER").setKeySecret("S3RVER-SECRET")
                        .setBucket("adbm-test").setFolder("logical"))
                .build());
        JsonObject saved = new JsonObject(response(headers).getJsonBody());
        // The response echoes the executable path that was given in the request.
        assertThat(saved.getString("executablePath")).isEqualTo(STUBS.resolve("gpbackup/gpbackup_s3_plugin").toString());
        assertThat(Files.readString(Path.of(saved.getString("configPath"))))
                .contains("endpoint: \"127.0.0.1:4569\"", "region: \"us-east-1\"", "aws_access_key_id: \"S3RVER\"",
                        "aws_secret_access_key: \"S3RVER-SECRET\"", "bucket: \"adbm-test\"", "folder: \"logical\"");
    }

    @Test
    void reportsGpbackupFailureWithItsError() {
        Headers headers = headers();
        // Same posix repository, but the database was never created, so gpbackup itself fails.
        stub().startLogicalBackup(backupRequest(headers, LogicalRepoConfigParameter.newBuilder()
                .setRepoType(LogicalBackupRepoType.posix).setRepoPath(repo.toString()).build(), "missing_db"));
        AdbmGrpcResponse response = response(headers);
        assertThat(response.getSuccess()).isFalse();
        // The agent's error list must carry gpbackup's own message, not only a generic failure.
        assertThat(response.getErrorList()).anyMatch(error -> error.getMessage().contains("database \"missing_db\" does not exist"));
    }

    private static JsonObject backup(LogicalRepoConfigParameter repoConfig, String database) {
        Headers headers = headers();
        stub().startLogicalBackup(backupRequest(headers, repoConfig, database));
        AdbmGrpcResponse response = response(headers);
        // The whole response is the assertion description, so a failure shows the agent's errors.
        assertThat(response.getSuccess()).as(response.toString()).isTrue();
        return new JsonObject(response.getJsonBody());
    }

    private static LogicalBackupRequest backupRequest(Headers headers, LogicalRepoConfigParameter repoConfig, String database) {
        // Only schema s1 is included, the one startCluster fills.
        return LogicalBackupRequest.newBuilder().setHeaders(headers).addStanza(master()).setRepoConfigParam(repoConfig)
                .setBackupConfigParam(LogicalBackupConfigParameter.newBuilder().setDbName(database).addIncludeSchemas("s1"))
                .build();
    }

    private static Stanza master() {
        // The master as a primary with segment id -1 and the master data directory as its path.
        return Stanza.newBuilder().setName("seg-1").setSegmentId(-1).setRole("p").setDataPath(master.toString()).build();
    }

    private static Headers headers() {
        // A random operation id per call keeps the responses of different calls apart.
        return headers(UUID.randomUUID().toString(), -1);
    }

    private static String history(String name) throws Exception {
        // sqlite3 prints the bare count, for example 1 after one backup, which run returns
        // trimmed.
        return run("sqlite3", master.resolve("gpbackup_history.db").toString(), "select count(*) from backups where timestamp = '" + name + "'");
    }

    private static String run(String... command) throws Exception {
        // Merging stderr into stdout and reading all output before waitFor keeps a full pipe from
        // stalling the child. The exit code must be zero, and the output becomes the failure
        // message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertThat(process.waitFor()).as(out).isZero();
        return out;
    }
}
