/*
 * Exercises the core's ADPG UI endpoints against a live cluster: listing a database's tables,
 * creating restore points and validating tables against restore-point metadata. A one-time setup
 * drives the agent over gRPC to apply a pgBackRest config and take a full backup. The agent's
 * replies arrive at a local manager service that is registered in Eureka under ADBM-CORE. The
 * setup then writes the backup config, storage and backup rows so the core finds a valid last
 * backup. Tests run in @Order and share backupId and backupConfigId. Restore points are proven by
 * fetching the named WAL segment from the repository and finding the restore-point record with
 * pg_waldump.
 */
package io.arenadata.adbm.core;

import ADBM.AdbmAgentServiceGrpc;
import ADBM.AdbmManagerServiceGrpc;
import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.BackupCompressionOption;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.BackupGeneralOption;
import ADBM.agent.BackupRepositoryOption;
import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupStorageType;
import ADBM.agent.Stanza;
import ADBM.agent.StartBackupRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;
import com.google.protobuf.Empty;

import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.ClusterType;

import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.stub.StreamObserver;
import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jooq.JSON;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static io.arenadata.adbm.db.model.Tables.ACTION;
import static io.arenadata.adbm.db.model.Tables.BACKUP;
import static io.arenadata.adbm.db.model.Tables.CLUSTER;
import static io.arenadata.adbm.db.model.Tables.RESTORE_POINT;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The ADPG restore point, database info and restore-table validation jobs over the UI API; the ADPG
 * control-agent stand-in is started from its jar for the ADPG cluster.
 */
@SpringBootTest(classes = AdbmCoreApplication.class, properties = {
        "logging.file.name=target/adpg-ui-jobs-test.log",
        "eureka.client.registry-fetch-interval-seconds=1"})
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdpgUiJobsTest extends ClusterJobsTestBase {
    // Queried in test 5 to wait until the core's own discovery lists an ADPG control agent for
    // this cluster.
    @Autowired
    private AgentProvider agentProvider;
    // Guid of the done backup row inserted in backUp; test 4 flips its status and test 6 ties
    // restore-point metadata to it.
    private static UUID backupId;
    // Id of the backup config row inserted in backUp; the cluster row points at it and directly
    // inserted restore points reference it.
    private static int backupConfigId;

    @Test
    @Order(1)
    void listsTheTablesOfADatabase() throws Exception {
        // await counts errors and other statuses as not ready, so this polls until the endpoint
        // first answers 200; the response is then fetched again for the assertions.
        await(() -> http("GET", ui("adpg/database-info?database=appdb"), null).statusCode() == 200);
        HttpResponse<String> response = http("GET", ui("adpg/database-info?database=appdb"), null);

        assertThat(response.statusCode()).as(response.body()).isEqualTo(200);
        assertThat(response.body()).contains("\"public\"", "\"t1\"", "\"t2\"");
        // A missing database is reported in the body with PostgreSQL's error text, its quotes
        // escaped by the JSON encoding.
        assertThat(http("GET", ui("adpg/database-info?database=nodb"), null).body()).contains("database \\\"nodb\\\" does not exist");
        // Swapping the cluster id segment of the URL for 999999 asks for a cluster with no row,
        // which must give 404 with API_CLUSTER_NOT_FOUND.
        HttpResponse<String> unknownCluster = http("GET", ui("adpg/database-info?database=appdb")
                .replace("/clusters/" + clusterId + "/", "/clusters/999999/"), null);
        assertThat(unknownCluster.statusCode()).isEqualTo(404);
        assertThat(unknownCluster.body()).contains("API_CLUSTER_NOT_FOUND");
    }

    @Test
    @Order(2)
    void refusesATakenRestorePointName() throws Exception {
        // The row is inserted directly, with no matching point in the WAL, so the 400 shows that
        // the name check reads the restore_point table.
        insertRestorePoint(clusterId, backupConfigId, "rp-taken");

        HttpResponse<String> response = http("POST", ui("restore-points/adpg"), "{\"rpName\":\"rp-taken\"}");

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("Restore point with name [rp-taken] already exists");
    }

    @Test
    @Order(3)
    void createsARestorePointOfAPurePostgresCluster() throws Exception {
        // The cluster is still PURE_POSTGRES here, as the base class set it, so this covers the
        // path without a control agent.
        assertThat(createRestorePoint("rp1")).isEqualTo(ActionStatus.done);
        assertRestorePointInWal("rp1");
    }

    @Test
    @Order(4)
    void failsWithoutAValidBackup() throws Exception {
        // Marks the only backup failed so that no valid backup exists; the finally block sets it
        // back to done because the later tests create restore points that need it.
        dsl.update(BACKUP).set(BACKUP.STATUS, BackupStatus.failed).where(BACKUP.GUID.eq(backupId)).execute();
        try {
            assertThat(createRestorePoint("rp-none")).isEqualTo(ActionStatus.failed);
            assertThat(dsl.fetchExists(ACTION, ACTION.CLUSTER_ID.eq(clusterId)
                    .and(ACTION.RESULT.contains("The last valid backup doesn't exist")))).isTrue();
            // A failed action must leave no restore point row behind.
            assertThat(dsl.fetchExists(RESTORE_POINT, RESTORE_POINT.NAME.eq("rp-none"))).isFalse();
        } finally {
            dsl.update(BACKUP).set(BACKUP.STATUS, BackupStatus.done).where(BACKUP.GUID.eq(backupId)).execute();
        }
    }

    @Test
    @Order(5)
    void createsARestorePointOfAnAdpgClusterThroughItsControlAgent() throws Exception {
        // The cluster stays ADPG for the remaining tests. archive_command is set to /bin/true
        // first, so the check after the restore point shows that it was rewritten.
        dsl.update(CLUSTER).set(CLUSTER.TYPE, ClusterType.ADPG).where(CLUSTER.ID.eq(clusterId)).execute();
        psql("postgres", "alter system set archive_command = '/bin/true'");
        psql("postgres", "select pg_reload_conf()");
        // The control-agent jar gets PostgreSQL's port, its own gRPC port, the cluster guid and
        // the Eureka URL through its environment.
        int port = freePort();
        start(List.of("java", "-jar", jar("stubs/adpgc-agent/target")), List.of("PGPORT=" + PG_PORT,
                "ADPGC_GRPC_PORT=" + port, "ADBM_CLUSTER_GUID=" + guid, "EUREKA_URL=" + eurekaUrl()));
        // the core finds it through its own Eureka cache, refreshed every second
        await(() -> !agentProvider.getAllAdpgAgent(clusterId).isEmpty());

        assertThat(createRestorePoint("rp2")).isEqualTo(ActionStatus.done);
        // Passes only if archive_command was rewritten after it was set to /bin/true, to a command
        // that names STANZA.
        assertThat(psql("postgres", "show archive_command")).isNotEqualTo("/bin/true").contains("--stanza=" + STANZA);
        assertRestorePointInWal("rp2");
    }

    @Test
    @Order(6)
    void validatesTablesAgainstTheRestorePointMetadata() throws Exception {
        // One table, appdb public.t1, is recorded in the metadata of a directly inserted restore
        // point tied to the backup from backUp.
        int restorePointId = insertRestorePoint(clusterId, backupConfigId, "rp-meta");
        dsl.execute("INSERT INTO adbm.rp_table_metadata (cluster_id, backup_id, restore_point_id, db_name, schema_name, "
                + "table_name, table_fqn, created_at) VALUES (?, ?, ?, 'appdb', 'public', 't1', 'public.t1', now())",
                clusterId, backupId, restorePointId);

        // public/t1 is in the metadata; t3 exists neither there nor in appdb, which holds only t1
        // and t2. So only t1 may come back under foundTables.
        HttpResponse<String> response = http("POST", ui("restore/table/validate"),
                "{\"rpName\":\"rp-meta\",\"databaseName\":\"appdb\",\"tables\":[\"public/t1\",\"t3\"]}");

        assertThat(response.statusCode()).as(response.body()).isEqualTo(200);
        assertThat(new JsonObject(response.body()).getJsonArray("foundTables").encode())
                .contains("t1").doesNotContain("t3");
    }

    /**
     * Posts the request and waits for the action it started to finish.
     */
    private static ActionStatus createRestorePoint(String name) throws Exception {
        // The 201 body carries the started action under actionData.id. The action row is then
        // polled every 500 ms, for at most 3 minutes, until its status leaves started, and that
        // final status, such as done or failed, is returned.
        HttpResponse<String> response = http("POST", ui("restore-points/adpg"), "{\"rpName\":\"" + name + "\"}");
        assertThat(response.statusCode()).as(response.body()).isEqualTo(201);
        UUID actionId = UUID.fromString(new JsonObject(response.body()).getJsonObject("actionData").getString("id"));
        await(() -> dsl.fetchOne(ACTION, ACTION.ID.eq(actionId)).getStatus() != ActionStatus.started);
        return dsl.fetchOne(ACTION, ACTION.ID.eq(actionId)).getStatus();
    }

    /**
     * The restore point row names a WAL file that the repository holds and that records the
     * restore point.
     */
    private static void assertRestorePointInWal(String name) throws Exception {
        // The metadata JSON of this cluster's restore point lists segments; the xlog of the first
        // one is the WAL file name that holds the point.
        JSON metadata = dsl.select(RESTORE_POINT.METADATA).from(RESTORE_POINT)
                .where(RESTORE_POINT.NAME.eq(name).and(RESTORE_POINT.CLUSTER_ID.eq(clusterId))).fetchOne().value1();
        String wal = new JsonObject(metadata.data()).getJsonArray("segments").getJsonObject(0).getString("xlog");
        Path file = home.resolve(wal);
        // archive-get copies that segment out of the repository into home, so this fails if it was
        // never archived. pg_waldump must then show a RESTORE_POINT record carrying the name.
        pgbackrest("archive-get", wal, file.toString());
        assertThat(run(List.of("/usr/lib/postgresql/15/bin/pg_waldump", file.toString())))
                .contains("RESTORE_POINT").contains(name);
    }

    // Runs ROOT/stubs/pgbackrest with the agent's config file and STANZA ahead of the given
    // arguments, and fails the test on a non-zero exit.
    private static String pgbackrest(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(ROOT.resolve("stubs/pgbackrest").toString(),
                "--config=" + home.resolve("arenadata_configs/pgbackrest.conf"), "--stanza=" + STANZA));
        command.addAll(List.of(args));
        return run(command);
    }

    /**
     * The agent applies the backup config (pgBackRest config and stanza) and makes a full backup,
     * recorded as the backup flow records it; its answers come to a manager service of the test's own.
     */
    @BeforeAll
    static void backUp() throws Exception {
        // The agent answers asynchronously through sendAgentResponse at the replyTo address. Each
        // answer is queued here so the setup can block on it with a timeout. poll returns null on
        // timeout, and then getSuccess throws and fails the setup.
        BlockingQueue<AdbmGrpcResponse> answers = new LinkedBlockingQueue<>();
        int managerPort = freePort();
        Server manager = ServerBuilder.forPort(managerPort).addService(new AdbmManagerServiceGrpc.AdbmManagerServiceImplBase() {
            @Override
            public void sendAgentResponse(AdbmGrpcResponse response, StreamObserver<Empty> observer) {
                answers.add(response);
                observer.onNext(Empty.getDefaultInstance());
                observer.onCompleted();
            }
        }).build().start();
        // The manager is registered in Eureka by hand as an ADBM-CORE instance, with its gRPC port
        // in the metadata; Eureka answers 204 on success. The registration is deleted again once
        // the backup is done.
        String instance = "http://127.0.0.1:" + EUREKA_PORT + "/eureka/apps/ADBM-CORE";
        assertThat(http("POST", instance, "{\"instance\":{\"instanceId\":\"it\",\"hostName\":\"127.0.0.1\",\"app\":\"ADBM-CORE\","
                + "\"ipAddr\":\"127.0.0.1\",\"status\":\"UP\",\"port\":{\"$\":1,\"@enabled\":\"true\"},\"metadata\":{\"grpc.port\":\""
                + managerPort + "\"},\"dataCenterInfo\":{\"@class\":\"com.netflix.appinfo.InstanceInfo$DefaultDataCenterInfo\","
                + "\"name\":\"MyOwn\"}}}").statusCode()).isEqualTo(204);
        var channel = ManagedChannelBuilder.forTarget(agent).usePlaintext().build();
        var stub = AdbmAgentServiceGrpc.newBlockingStub(channel);
        // replyTo sends the agent's answers to the local manager. The same headers, with a new id
        // and operation id, go with the backup request.
        Headers headers = Headers.newBuilder().setId("it").setOperationId(UUID.randomUUID().toString())
                .setClusterId(clusterId).setTimelineId(1).setReplyTo("127.0.0.1:" + managerPort).addSegmentIds(-1).build();
        Stanza stanza = Stanza.newBuilder().setName(STANZA).setDataPath(data.toString()).setPort(PG_PORT).setSegmentId(-1)
                .setRole("p").setPrefix("main").build();
        // The config id is 0 until the backup config row is inserted below; the rebuilt config is
        // then sent in both requests.
        BackupConfigParameter config = BackupConfigParameter.newBuilder().setBackupConfigId(0).setRepoHash("h1")
                .setCompressType(BackupCompressionOption.BackupCompressionType.LZ4).build();
        // Polls getDatabases until the agent answers over gRPC, so applyConfig is not sent to an
        // agent that is still starting.
        await(() -> stub.getDatabases(Empty.getDefaultInstance()) != null);
        backupConfigId = insertBackupConfig(clusterId, "h1");
        config = config.toBuilder().setBackupConfigId(backupConfigId).build();
        // Applies a POSIX repository at home/repo, LZ4 compression and the stanza. The answer is
        // awaited for up to 2 minutes and must report success before the backup starts.
        stub.applyConfig(ApplyBackupConfigRequest.newBuilder().setHeaders(headers).setBackupConfigParam(config)
                .setRepositoryOps(BackupRepositoryOption.newBuilder().setStorage(BackupRepositoryStorage.newBuilder()
                        .setStorageType(BackupStorageType.POSIX).addStorageConfig(BackupRepositoryStorageConfigParam
                                .newBuilder().setName("path").setValue(home.resolve("repo").toString()))))
                .setCompressionOps(BackupCompressionOption.newBuilder().setCompressionType(BackupCompressionOption.BackupCompressionType.LZ4)
                        .setBufferSize(1).setBufferSizeUnit(BackupCompressionOption.BufferSizeUnit.MB).setProcessMax(1))
                .setGeneralOps(BackupGeneralOption.newBuilder().setFullNum(2).setDiffNum(2).setBundleLimit(2)
                        .setBundleLimitUnit(BackupGeneralOption.BundleLimitUnit.LMB).setBundleSize(20).setBundleSizeUnit(BackupGeneralOption.BundleSizeUnit.MB)
                        .setFileLogPath(home.resolve("log").toString()))
                .addStanza(stanza).build());
        assertThat(answers.poll(2, TimeUnit.MINUTES).getSuccess()).isTrue();
        stub.startBackup(StartBackupRequest.newBuilder().setBackupConfigParam(config)
                .setHeaders(headers.toBuilder().setId("it-backup").setOperationId(UUID.randomUUID().toString()))
                .setType(StartBackupRequest.BackupType.FULL).addStanza(stanza).build());
        // A full backup can take longer, so its answer gets up to 5 minutes.
        AdbmGrpcResponse backup = answers.poll(5, TimeUnit.MINUTES);
        assertThat(backup.getSuccess()).as(backup.toString()).isTrue();
        // Neither the channel nor the manager is used after the backup.
        channel.shutdownNow();
        manager.shutdownNow();
        http("DELETE", instance + "/it", null);

        // The topology describes one host with segment -1 on the test's PostgreSQL port and data
        // directory. It is stored on the config together with status applied, stanza main and the
        // archive_command now in force.
        String topology = "{\"segmentHostConfigurations\":[{\"host\":\"localhost\",\"segmentConfigurations\":[{\"segmentId\":-1,"
                + "\"configuration\":{\"dbId\":1,\"segmentId\":-1,\"role\":\"p\",\"preferredRole\":\"p\",\"mode\":\"s\",\"status\":\"u\","
                + "\"port\":" + PG_PORT + ",\"host\":\"localhost\",\"address\":\"localhost\",\"dataDir\":\"" + data + "\"}}]}]}";
        dsl.execute("UPDATE adbm.backup_config SET status = 'applied', stanza_name = 'main', cluster_topology = ?::json, "
                + "archive_command = ? WHERE id = ?", topology, psql("postgres", "show archive_command"), backupConfigId);
        // Storage 1, version 1, points at home/repo, the repository the agent just wrote to, and
        // is linked to the config with an empty relative path.
        insertBackupStorage(1, 1, io.arenadata.adbm.db.model.enums.StorageType.posix, home.resolve("repo").toString(),
                io.arenadata.adbm.db.model.enums.BackupStorageStatus.applied);
        dsl.execute("INSERT INTO adbm.backup_config_storage (backup_config_id, backup_storage_id, backup_storage_version, "
                + "relative_path) VALUES (?, 1, 1, '')", backupConfigId);
        dsl.update(CLUSTER).set(CLUSTER.BACKUP_CONFIG_ID, backupConfigId).where(CLUSTER.ID.eq(clusterId)).execute();
        backupId = UUID.randomUUID();
        // The first label in the info output of the form eight digits, a dash, six digits and F
        // names the full backup. It becomes the backup row's name, with status done and a fresh
        // action.
        Matcher label = Pattern.compile("\\d{8}-\\d{6}F").matcher(pgbackrest("info"));
        assertThat(label.find()).isTrue();
        dsl.execute("INSERT INTO adbm.backup (guid, cluster_id, name, backup_type, backup_config_id, action_id, status, "
                + "start_time, finish_time, is_delta) VALUES (?, ?, ?, 'full', ?, ?, 'done', now(), now(), false)",
                backupId, clusterId, label.group(), backupConfigId, insertAction(clusterId));
    }

}
