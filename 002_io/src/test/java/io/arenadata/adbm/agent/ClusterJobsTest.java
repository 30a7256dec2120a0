/*
 * Runs the agent in ADB mode against a Greenplum cluster that the gp-cluster.sh script starts on a
 * free port under the test home. The BeforeAll points BASH_ENV at the cluster's gp-env.sh so the
 * agent's bash commands see the cluster environment, then creates test objects and starts the
 * agent. Most asynchronous calls go through call(), which waits for the matching result at the
 * core. Tests share one cluster, so each test restores any setting, file or server state it
 * changes.
 */
package io.arenadata.adbm.agent;

import ADBM.agent.ArchiveNotificationRequest;
import ADBM.agent.ArchiveNotificationResponse;
import ADBM.agent.ArchiveStatusRequest;
import ADBM.agent.AwaitDatabaseStateRequest;
import ADBM.agent.AwaitDatabaseTimelineIdRequest;
import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.CASArchiveCommand;
import ADBM.agent.CheckClusterStoppedRequest;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.CopyS3CertificateRequest;
import ADBM.agent.DatabaseInfoRequest;
import ADBM.agent.DatabaseSchemaInfo;
import ADBM.agent.GetControlDataRequest;
import ADBM.agent.GetPgSettingRequest;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;
import ADBM.agent.PrepareSegmentDataDirsRequest;
import ADBM.agent.RecoverClusterRequest;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.ClusterIssueType;
import ADBM.common.FileRequest;
import ADBM.common.Headers;
import ADBM.common.StartPostgresRequest;

import com.google.protobuf.Empty;

import io.grpc.StatusRuntimeException;
import io.vertx.core.Vertx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The agent in Greenplum mode against the Greenplum stand-in (stubs/greenplum) on a port of its own; the
 * agent's shell sees the stand-in's environment through BASH_ENV (see the surefire settings).
 */
class ClusterJobsTest extends AgentTestBase {
    /**
     * gp holds the whole cluster, master is the coordinator's data directory and port is its
     * PostgreSQL port.
     */
    private static Path gp;
    private static Path master;
    private static int port;

    @BeforeAll
    static void startCluster() throws Exception {
        gp = home.resolve("gp");
        port = freePort();
        // The script takes the action, the cluster directory and the port.
        bash(Path.of("../stubs/greenplum/gp-cluster.sh").toAbsolutePath() + " init " + gp + " " + port);
        master = gp.resolve("master");
        // Non-interactive bash reads the file named by BASH_ENV on startup, so writing it here
        // puts gp-env.sh into every command the agent runs; existing content is replaced.
        Files.writeString(Path.of(System.getenv("BASH_ENV")), ". " + gp.resolve("gp-env.sh") + "\n");
        // This is the same database name the base class created on the default server, so the
        // agent finds it on the cluster too.
        sql(port, "postgres", "create database " + database);
        sql(port, database, "create schema s1; create table s1.t1(i int)");
        // These overrides point the agent at the cluster and let awaitSegmentReady retry 10 times
        // at 200 ms, which keeps failures short.
        startAgent("compatibility.product=ADB",
                "server.pg.port=" + port,
                "server.vertx.circuitbreakers.await-segment-ready.delay=200",
                "server.vertx.circuitbreakers.await-segment-ready.max-retries=10",
                "server.vertx.circuitbreakers.await-segment-ready.timeout=5000");
    }

    @AfterAll
    static void stopCluster() throws Exception {
        stopAgent();
        bash(Path.of("../stubs/greenplum/gp-cluster.sh").toAbsolutePath() + " stop " + gp + " && rm -rf " + gp);
        // The BASH_ENV file is removed so later shells do not source a cluster that no longer
        // exists.
        Files.deleteIfExists(Path.of(System.getenv("BASH_ENV")));
    }

    @Test
    void answersInformationCalls() throws Exception {
        assertThat(stub().getClusterInfo(ClusterInfoRequest.newBuilder().setType(CommandType.SQL).build()).getVersion()).startsWith("PostgreSQL");
        // The BASH variant reports the cluster version "6.27.1" rather than the SQL version
        // string.
        var info = stub().getClusterInfo(ClusterInfoRequest.newBuilder().setType(CommandType.BASH).build());
        assertThat(info.getVersion()).isEqualTo("6.27.1");
        assertThat(info.getStatus()).isEqualTo(ClusterStatus.CLUSTER_UP);
        assertThat(stub().getAdbSegmentConfigurations(Empty.getDefaultInstance()).getSegmentsList())
                .anyMatch(it -> it.getSegmentId() == -1 && it.getPort() == port && it.getDataDir().equals(master.toString()));
        assertThat(stub().getPgSetting(GetPgSettingRequest.newBuilder().setName("port").build()).getValue()).isEqualTo(String.valueOf(port));
        assertThat(stub().getDatabases(Empty.getDefaultInstance()).getDatabasesList()).contains(database);
        assertThat(stub().getDatabaseInfo(DatabaseInfoRequest.newBuilder().setDatabase(database).build()).getSchemasList())
                .contains(DatabaseSchemaInfo.newBuilder().setName("s1").addTables("t1").build());
        // The PostgreSQL error text reaches the client as the gRPC status description.
        assertThatThrownBy(() -> stub().getDatabaseInfo(DatabaseInfoRequest.newBuilder().setDatabase("nodb").build()))
                .isInstanceOfSatisfying(StatusRuntimeException.class,
                        e -> assertThat(e.getStatus().getDescription()).contains("database \"nodb\" does not exist"));
        assertThat(stub().getConfigFilesForBackup(Empty.getDefaultInstance()).getOnMasterList()).contains("postgresql.conf", "pg_hba.conf");
        assertThat(stub().actualizeRoles(Empty.getDefaultInstance()).getRolesList()).containsExactlyInAnyOrder("DISPATCHER", "EXECUTOR");
        // With a recovery.conf containing standby_mode, the forced role check reports STANDBY in
        // place of DISPATCHER; the file is deleted in finally so the other tests still see a
        // coordinator.
        Files.writeString(master.resolve("recovery.conf"), "standby_mode = 'on'\n");
        try {
            assertThat(stub().actualizeRolesForcibly(Empty.getDefaultInstance()).getRolesList()).containsExactlyInAnyOrder("STANDBY", "EXECUTOR");
        } finally {
            Files.delete(master.resolve("recovery.conf"));
        }
        // Printing MASTER_DATA_DIRECTORY shows that the BASH_ENV environment reached the agent's
        // shell.
        assertThat(call(h -> stub().executeCommand(CommandRequest.newBuilder().setHeaders(h).setType(CommandType.BASH)
                .addCommand("echo $MASTER_DATA_DIRECTORY").build())).getJsonBody()).contains(master.toString());
        assertThat(call(h -> stub().getControlData(GetControlDataRequest.newBuilder().setHeaders(h).setSegmentId(-1).setRole("p")
                .setDataDir(master.toString()).build())).getJsonBody()).contains("\"latestCheckpointTimelineId\":1");
    }

    @Test
    void controlsClusterAndSegments() throws Exception {
        Path seg = gp.resolve("new/seg0");
        // The request has no headers, so its result arrives with an empty id, which call() also
        // accepts; the directory must be created with mode 0700.
        assertThat(call(h -> stub().prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest.newBuilder().addDataDir(seg.toString()).build())).getSuccess()).isTrue();
        assertThat(PosixFilePermissions.toString(Files.getPosixFilePermissions(seg))).isEqualTo("rwx------");
        // The master is running, so the check delivers an error instead of success.
        AdbmGrpcResponse running = call(h -> stub().checkClusterStopped(CheckClusterStoppedRequest.newBuilder().addDataDir(master.toString()).build()));
        assertThat(running.getErrorList()).anyMatch(it -> it.getMessage().contains("have not been stopped"));

        // config files: backed up, changed, restored
        Stanza stanza = Stanza.newBuilder().setName("seg-1").setSegmentId(-1).setDataPath(master.toString()).build();
        String hba = Files.readString(master.resolve("pg_hba.conf"));
        assertThat(call(h -> stub().backupConfigFiles(BackupConfigFilesRequest.newBuilder().setHeaders(h).addStanza(stanza)
                .addFiles("pg_hba.conf").build())).getSuccess()).isTrue();
        Files.writeString(master.resolve("pg_hba.conf"), "# changed\n");
        assertThat(call(h -> stub().restoreConfigFiles(RestoreConfigFilesRequest.newBuilder().setHeaders(h).addStanza(stanza)
                .addFiles("pg_hba.conf").build())).getSuccess()).isTrue();
        assertThat(master.resolve("pg_hba.conf")).hasContent(hba);
        bash("[ $(id -u) != 0 ] || chown postgres " + master.resolve("pg_hba.conf")); // the agent runs as root here, not as the cluster's owner

        // a down mirror of segment 0 (whose primary is the coordinator's instance) is rebuilt by gprecoverseg
        Path mirror = gp.resolve("mirror0");
        int mirrorPort = freePort();
        // Adds segment content 0 as primary dbid 2 on the master's port and as mirror dbid 3, down
        // ('d') and not in sync ('n'), on a new port and directory.
        sql(port, "postgres", "insert into gp_segment_configuration values (2, 0, 'p', 'p', 's', 'u', %d, 'localhost', '127.0.0.1', '%s'),"
                .formatted(port, master) + "(3, 0, 'm', 'm', 'n', 'd', %d, 'localhost', '127.0.0.1', '%s')".formatted(mirrorPort, mirror));
        assertThat(call(h -> stub().recoverCluster(RecoverClusterRequest.newBuilder().setHeaders(h).setIsMirrorsRestored(true).build())).getSuccess()).isTrue();
        // After recovery the mirror must be up and synchronized.
        assertThat(sql(port, "postgres", "select status, mode from gp_segment_configuration where dbid = 3").iterator().next().toJson().encode())
                .isEqualTo("{\"status\":\"u\",\"mode\":\"s\"}");
        // Readiness is polled with the retry settings passed to startAgent.
        assertThat(call(h -> stub().awaitSegmentReady(AwaitSegmentReadyRequest.newBuilder().setHeaders(h).setHost("127.0.0.1")
                .setPort(mirrorPort).setPostgresPath(mirror.toString()).build())).getSuccess()).isTrue();
        // Making every standby synchronous is what lets awaitMirrorSynced succeed; the setting is
        // reset right after.
        sql(port, "postgres", "alter system set synchronous_standby_names = '*'");
        assertThat(call(h -> stub().awaitMirrorSynced(AwaitMirrorSyncedRequest.newBuilder().setHeaders(h).setHasMirror(true)
                .setHost("127.0.0.1").setPort(port).setDataDir(master.toString()).build())).getSuccess()).isTrue();
        sql(port, "postgres", "alter system reset synchronous_standby_names");
        // With the mirror stopped, checkClusterStopped on its directory must now succeed.
        bash("pg_ctl -D " + mirror + " -w stop");
        assertThat(call(h -> stub().checkClusterStopped(CheckClusterStoppedRequest.newBuilder().addDataDir(mirror.toString()).build())).getSuccess()).isTrue();

        assertThat(call(h -> stub().awaitDatabaseState(AwaitDatabaseStateRequest.newBuilder().setHeaders(h).setState("in production").build())).getSuccess()).isTrue();
        assertThat(call(h -> stub().awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest.newBuilder().setHeaders(h).setPort(port).setTimelineId(1).build())).getSuccess()).isTrue();
        // never reached: fails after its retries
        AdbmGrpcResponse never = call(h -> stub().awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest.newBuilder().setHeaders(h).setPort(port).setTimelineId(7).build()));
        // Timeline 7 is never reached, so the call gives up after its retries with an unsuccessful
        // response.
        assertThat(never.getSuccess()).isFalse();
        assertThat(never.getErrorList()).anyMatch(it -> it.getMessage().contains("Database timeline Id is not 7"));

        // The coordinator is stopped so startPostgresWithStateCheck has to start it again and wait
        // for "in production"; the final select proves it accepts connections.
        bash("pg_ctl -D " + master + " -m fast -w stop");
        assertThat(call(h -> stub().startPostgresWithStateCheck(StartPostgresRequest.newBuilder().setState("in production").build())).getSuccess()).isTrue();
        assertThat(sql(port, "postgres", "select 1").size()).isEqualTo(1);
    }

    @Test
    void recoversSegmentToRestorePoint() throws Exception {
        Path archive = gp.resolve("archive");
        Path segment = gp.resolve("restored");
        bash("mkdir -p %s && chmod 777 %s".formatted(archive, archive));
        // %p is the WAL file's path and %f its name, so each finished segment is copied into the
        // archive directory.
        sql(port, "postgres", "alter system set archive_command = 'cp %p " + archive + "/%f'");
        sql(port, "postgres", "select pg_reload_conf()");
        // When running as root, $as becomes "runuser -u postgres --" so the backup is owned by
        // postgres; otherwise it is empty and pg_basebackup runs directly.
        bash("[ $(id -u) != 0 ] || as=\"runuser -u postgres --\"; $as pg_basebackup -h 127.0.0.1 -p %d -U postgres -D %s -X stream -c fast".formatted(port, segment));
        String lsn = sql(port, "postgres", "select pg_create_restore_point('rp1')::text").iterator().next().getString(0);
        String wal = sql(port, "postgres", "select pg_walfile_name('%s')".formatted(lsn)).iterator().next().getString(0);
        // Switching WAL closes the segment holding the restore point so it is archived; the next
        // line waits for it to appear.
        sql(port, "postgres", "select pg_switch_wal()");
        await(() -> Files.exists(archive.resolve(wal)) ? true : null);
        // %% in the format string yields a literal % for restore_command; "shutdown" stops the
        // server once recovery reaches rp1.
        Files.writeString(segment.resolve("postgresql.auto.conf"), "restore_command = 'cp %s/%%f %%p'\nrecovery_target_name = 'rp1'\nrecovery_target_action = 'shutdown'\n".formatted(archive));
        // recovery.signal puts the copy into targeted archive recovery on its next start.
        bash("touch %s/recovery.signal && ([ $(id -u) != 0 ] || chown -R postgres %s)".formatted(segment, segment));

        // The request carries the restore point's LSN and WAL file, and a stanza with role "m",
        // which the response has to echo.
        AdbmGrpcResponse response = call(h -> stub().recoverSegment(RecoverSegmentRequest.newBuilder().setHeaders(h)
                .setAdbVersion(RecoverSegmentRequest.AdbVersion.ADB_VERSION_7).setDataDir(segment.toString()).setPort(freePort())
                .setExpectedLsn(lsn).setWalFile(wal).addStanza(Stanza.newBuilder().setRole("m")).build()));
        assertThat(response.getErrorList()).isEmpty();
        assertThat(response.getJsonBody()).contains("\"role\":\"m\"");
        // archive_command is reset so later tests on the shared cluster do not keep copying WAL
        // into this directory.
        sql(port, "postgres", "alter system reset archive_command");
        sql(port, "postgres", "select pg_reload_conf()");
    }

    @Test
    void setsArchiveCommandAndReportsArchivedWal() throws Exception {
        Function<String, AdbmGrpcResponse> cas = command -> call(h -> stub().compareAndSetArchiveCommand(CASArchiveCommand.newBuilder().setHeaders(h).setArchiveCommand(command).build()));
        // Compare-and-set reports a change the first time and none when the value is already the
        // same.
        assertThat(cas.apply("test -f %p").getJsonBody()).isEqualTo("{\"archive_command_changed\":true}");
        assertThat(sql(port, "postgres", "select paramvalue from gp_toolkit.gp_param_setting('archive_command')").iterator().next().getString(0)).isEqualTo("test -f %p");
        assertThat(cas.apply("test -f %p").getJsonBody()).isEqualTo("{\"archive_command_changed\":false}");

        // the archive wrapper's notifications reach the handler over the agent's event bus
        Function<ArchiveNotificationRequest, Object> notify = request -> await(() -> agent.getBean("coreVertx", Vertx.class).eventBus()
                .request("archivePushNotification", request).toCompletionStage().toCompletableFuture().get().body());
        Function<String, String> status = walFile -> call(h -> stub().getArchiveStatus(ArchiveStatusRequest.newBuilder().setHeaders(h)
                .setStanza("seg-1").setWalFile(walFile).setIoTimeout(500).build())).getJsonBody();
        // Only ...01 is reported as archived; ...02 was never notified, so its status is false.
        assertThat(notify.apply(ArchiveNotificationRequest.newBuilder().setSuccess(true).setStanza("seg-1").setWalFile("000000010000000000000001").build()))
                .isEqualTo(ArchiveNotificationResponse.newBuilder().setSuccess(true).setMessage("received").build());
        assertThat(status.apply("000000010000000000000001")).isEqualTo("{\"wal_segment_archived\":true}");
        assertThat(status.apply("000000010000000000000002")).isEqualTo("{\"wal_segment_archived\":false}");
        // success is left unset, so this is a failure notification; its error code must reach the
        // core as an ArchiveFailure issue, and afterwards ...01 is also expected to read as not
        // archived.
        notify.apply(ArchiveNotificationRequest.newBuilder().setStanza("seg-1").setWalFile("000000010000000000000003")
                .setErrorCode("exit 1").putMetadata("archive_command", "test -f %p").build());
        assertThat(await(() -> core.issues.stream().filter(it -> it.getType() == ClusterIssueType.ArchiveFailure).findAny().orElse(null)).getReason()).isEqualTo("exit 1");
        assertThat(status.apply("000000010000000000000001")).isEqualTo("{\"wal_segment_archived\":false}");
    }

    @Test
    void handlesS3CertificatesAndUploadsLogs() throws Exception {
        // The certificate is read from s3.crt in ADBM_TEST_DIR, or in /tmp/adbm-test when that
        // variable is unset.
        String content = Files.readString(Path.of(System.getenv().getOrDefault("ADBM_TEST_DIR", "/tmp/adbm-test"), "s3.crt"));
        assertThat(call(h -> stub().saveS3SslCertificate(SaveS3SslCertificateRequest.newBuilder().setHeaders(h).setFilename("ca.crt").setContent(content).build())).getSuccess()).isTrue();
        assertThat(stub().getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest.newBuilder().setFilename("ca.crt").build()).getContent()).isEqualTo(content);
        AdbmGrpcResponse copied = call(h -> stub().copyS3Certificate(CopyS3CertificateRequest.newBuilder().setHeaders(h).setFilename("ca.crt").build()));
        assertThat(copied.getSuccess()).isTrue();
        // The cluster is version 6, so the reported commands must use the gpscp template.
        assertThat(copied.getCommandsList()).anyMatch(it -> it.getCommand().contains("gpscp"));

        Path logs = Files.createDirectories(gp.resolve("logs/pg_log"));
        for (String name : List.of("old.log", "new.log", "startup.log")) {
            Files.writeString(logs.resolve(name), name);
        }
        // Setting the modification time to the epoch makes old.log the oldest file.
        Files.setLastModifiedTime(logs.resolve("old.log"), java.nio.file.attribute.FileTime.fromMillis(0));
        // With logCount 1, only the newest regular log and startup.log are expected to reach the
        // core; old.log must not.
        stub().downloadAgentFile(FileRequest.newBuilder().setDataDir(logs.getParent().toString()).setLogCount(1).build());
        await(() -> core.files.containsKey("new.log") && core.files.containsKey("startup.log") ? true : null);
        assertThat(core.files).doesNotContainKey("old.log");
    }

    /**
     * Calls an asynchronous method and waits for its result at the core; a request without headers gets an empty id.
     */
    private static AdbmGrpcResponse call(Function<Headers, ?> call) {
        // A fresh operation id for every call keeps one call from being refused while another is
        // still running.
        Headers headers = headers(UUID.randomUUID().toString(), -1);
        // Counting the deliveries first lets the search skip earlier results, including ones with
        // an empty id.
        int before = core.delivered.size();
        call.apply(headers);
        return await(() -> core.delivered.stream().skip(before)
                .filter(it -> it.getHeaders().getId().equals(headers.getId()) || it.getHeaders().getId().isEmpty()).findFirst().orElse(null));
    }

    private static void bash(String command) throws Exception {
        Process process = new ProcessBuilder("bash", "-c", command).redirectErrorStream(true).start();
        // The output is read to the end before waitFor so a full pipe cannot block the process,
        // and it serves as the assertion description if the exit code is not zero.
        String out = new String(process.getInputStream().readAllBytes());
        assertThat(process.waitFor()).as(out).isZero();
    }
}
