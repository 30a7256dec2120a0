/*
 * Drives the export-config, export and export-schedule endpoints of the UI API against the base
 * class's cluster and checks the core's tables and the dumps on disk. Setup adds the value 42 to
 * t1 and two posix storages: id 1 under home/exports and id 2 under /proc. Tests run in @Order.
 * Test 1 leaves config cfg1, in custom format, in configId, and tests 2 to 4 export from it.
 * finish waits until an action has ended and the cluster holds no lock, so each step starts with
 * the cluster free.
 */
package io.arenadata.adbm.core;

import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.test.context.SpringBootTest;

import static io.arenadata.adbm.db.model.Tables.ACTION;
import static io.arenadata.adbm.db.model.Tables.CLUSTER_LOCK;
import static io.arenadata.adbm.db.model.Tables.EXPORT;
import static io.arenadata.adbm.db.model.Tables.EXPORT_CONFIG;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The export jobs over the UI API, run by the core's flows with the agent on the cluster of
 * ClusterJobsTestBase: a posix storage for the dumps and one the agent can't write to.
 */
@SpringBootTest(classes = AdbmCoreApplication.class, properties = {
        "logging.file.name=target/export-jobs-test.log",
        "eureka.client.registry-fetch-interval-seconds=1",
        "eureka.instance.lease-renewal-interval-in-seconds=1"})
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExportJobsTest extends ClusterJobsTestBase {
    private static final Path EXPORTS = home.resolve("exports");
    private static int configId;

    @BeforeAll
    static void storages() throws Exception {
        // 42 marks the data, so the restored dump can be searched for it.
        psql("appdb", "insert into t1 values (42)");
        insertBackupStorage(1, 1, StorageType.posix, EXPORTS.toString(), BackupStorageStatus.applied);
        // Storage 2 points into /proc, where the agent can't write, for the failing verification
        // in test 1.
        insertBackupStorage(2, 1, StorageType.posix, "/proc/adbm-exports", BackupStorageStatus.applied);
    }

    @Test
    @Order(1)
    void exportConfigJobs() throws Exception {
        // Polls until the UI API answers before the first write.
        await(() -> http("GET", ui("export-configs"), null).statusCode() == 200);
        HttpResponse<String> created = http("POST", ui("export-configs"), config("cfg1", "plain", 1));
        assertThat(finish(created, 201)).isEqualTo(ActionStatus.done);
        // The id is read by name, since the response carries the action rather than the config.
        configId = dsl.fetchValue(EXPORT_CONFIG.ID, EXPORT_CONFIG.NAME.eq("cfg1"));
        assertThat(dsl.fetchValue(EXPORT_CONFIG.STATUS, EXPORT_CONFIG.ID.eq(configId))).isEqualTo(ExportConfigStatus.APPLIED);
        assertThat(http("GET", ui("export-configs"), null).body()).contains("\"cfg1\"");
        assertThat(new JsonObject(http("GET", ui("export-configs/" + configId), null).body()).getString("name")).isEqualTo("cfg1");

        // The switch to custom format matters later: pg_restore in test 2 reads only archive
        // formats, not plain SQL.
        assertThat(finish(http("PUT", ui("export-configs/" + configId), config("cfg1", "custom", 1)), 200)).isEqualTo(ActionStatus.done);
        assertThat(new JsonObject(http("GET", ui("export-configs/" + configId), null).body())
                .getJsonObject("generalOps").getString("format")).isEqualTo("custom");

        // a storage the agent can't write to fails verification: the config is not applied
        assertThat(finish(http("POST", ui("export-configs"), config("cfg2", "plain", 2)), 201)).isEqualTo(ActionStatus.failed);
        int badId = dsl.fetchValue(EXPORT_CONFIG.ID, EXPORT_CONFIG.NAME.eq("cfg2"));
        assertThat(dsl.fetchValue(EXPORT_CONFIG.STATUS, EXPORT_CONFIG.ID.eq(badId))).isNotEqualTo(ExportConfigStatus.APPLIED);
        // and a schedule on it is refused
        assertThat(http("POST", ui("export-schedules"), schedule(badId, "0 0 0 * * ?")).statusCode()).isEqualTo(400);

        // nor may another config take its name
        assertThat(http("PUT", ui("export-configs/" + configId), config("cfg2", "plain", 1)).statusCode()).isEqualTo(409);

        // Even the config that failed to apply can be deleted, and its row goes with it.
        assertThat(http("DELETE", ui("export-configs/" + badId), null).statusCode()).isEqualTo(204);
        assertThat(dsl.fetchExists(EXPORT_CONFIG, EXPORT_CONFIG.ID.eq(badId))).isFalse();
    }

    @Test
    @Order(2)
    void exportJobs() throws Exception {
        // Because storageRelativePath is cfg, the dump lands at the storage path, then cfg, then
        // the export name. pg_restore -f - prints it as SQL, which must contain 42.
        assertThat(finish(http("POST", ui("exports"), "{\"name\":\"e1\",\"exportConfigId\":" + configId + "}"), 201))
                .isEqualTo(ActionStatus.done);
        long exportId = dsl.fetchValue(EXPORT.ID, EXPORT.NAME.eq("e1"));
        assertThat(dsl.fetchValue(EXPORT.STATUS, EXPORT.ID.eq(exportId))).isEqualTo(ExportStatus.DONE);
        Path dump = EXPORTS.resolve("cfg/e1");
        assertThat(run(List.of("/usr/lib/postgresql/15/bin/pg_restore", "-f", "-", dump.toString()))).contains("42");
        assertThat(http("GET", ui("exports"), null).body()).contains("\"e1\"");
        assertThat(new JsonObject(http("GET", ui("exports/" + exportId), null).body()).getString("status")).isEqualToIgnoringCase("done");

        // Deleting the export removes both the dump file and the row.
        assertThat(http("DELETE", ui("exports/" + exportId), null).statusCode()).isEqualTo(204);
        assertThat(dump).doesNotExist();
        assertThat(dsl.fetchExists(EXPORT, EXPORT.ID.eq(exportId))).isFalse();
    }

    @Test
    @Order(3)
    void agentErrorFailsTheExportAndABusyClusterRefusesIt() throws Exception {
        // The export gives its own generalOps instead of a config, with the missing database nodb.
        // The agent's error must fail the export and leave a failed root action, with no parent,
        // whose result names nodb.
        String body = "{\"name\":\"e2\",\"generalOps\":{\"database\":\"nodb\",\"storageId\":1}}";
        assertThat(finish(http("POST", ui("exports"), body), 201)).isEqualTo(ActionStatus.failed);
        assertThat(dsl.fetchValue(EXPORT.STATUS, EXPORT.NAME.eq("e2"))).isEqualTo(ExportStatus.FAILED);
        assertThat(dsl.fetchExists(ACTION, ACTION.CLUSTER_ID.eq(clusterId).and(ACTION.PARENT_ID.isNull())
                .and(ACTION.STATUS.eq(ActionStatus.failed)).and(ACTION.RESULT.contains("nodb")))).isTrue();

        // An exec_export lock row with a random root action makes the cluster busy, so a new
        // export is refused with 409. The finally block deletes every lock of the cluster so
        // finish and the later tests are not blocked.
        dsl.insertInto(CLUSTER_LOCK).set(CLUSTER_LOCK.CLUSTER_ID, clusterId).set(CLUSTER_LOCK.LOCK_TYPE, LockType.exec_export)
                .set(CLUSTER_LOCK.ROOT_ACTION_ID, UUID.randomUUID()).set(CLUSTER_LOCK.IS_AGGREGATION, false).execute();
        try {
            assertThat(http("POST", ui("exports"), "{\"name\":\"e3\",\"exportConfigId\":" + configId + "}").statusCode()).isEqualTo(409);
        } finally {
            dsl.deleteFrom(CLUSTER_LOCK).where(CLUSTER_LOCK.CLUSTER_ID.eq(clusterId)).execute();
        }
    }

    @Test
    @Order(4)
    void scheduleJobs() throws Exception {
        // Spring-style cron: second, minute, hour, then any day. For example, if now is 10:20:30,
        // the cron is 45 20 10 * * ?, firing once about 15 seconds ahead.
        ZonedDateTime at = ZonedDateTime.now().plusSeconds(15);
        HttpResponse<String> created = http("POST", ui("export-schedules"),
                schedule(configId, at.getSecond() + " " + at.getMinute() + " " + at.getHour() + " * * ?"));
        assertThat(created.statusCode()).as(created.body()).isEqualTo(201);
        int scheduleId = new JsonObject(created.body()).getInteger("id");
        assertThat(new JsonArray(http("GET", ui("export-schedules"), null).body()).encode()).contains("\"id\":" + scheduleId);
        assertThat(new JsonObject(http("GET", ui("export-schedules/" + scheduleId), null).body()).getBoolean("isEnabled")).isTrue();

        // A scheduled run names its export scheduled-<scheduleId>-..., and one of them must reach
        // DONE within await's 3 minutes.
        await(() -> dsl.fetchExists(EXPORT, EXPORT.NAME.startsWith("scheduled-" + scheduleId + "-").and(EXPORT.STATUS.eq(ExportStatus.DONE))));

        // PATCH with isEnabled false must echo the disabled state. The schedule is then deleted,
        // and reading it again gives 404.
        HttpResponse<String> disabled = http("PATCH", ui("export-schedules/" + scheduleId), "{\"isEnabled\":false}");
        assertThat(disabled.statusCode()).as(disabled.body()).isEqualTo(200);
        assertThat(new JsonObject(disabled.body()).getBoolean("isEnabled")).isFalse();
        assertThat(http("DELETE", ui("export-schedules/" + scheduleId), null).statusCode()).isEqualTo(204);
        assertThat(http("GET", ui("export-schedules/" + scheduleId), null).statusCode()).isEqualTo(404);
    }

    // Every config exports appdb into the storage's cfg subfolder; only the name, format and
    // storage id vary.
    private static String config(String name, String format, int storageId) {
        return new JsonObject().put("name", name).put("generalOps", new JsonObject().put("database", "appdb")
                .put("format", format).put("storageId", storageId).put("storageRelativePath", "cfg")).encode();
    }

    private static String schedule(int exportConfigId, String cron) {
        return new JsonObject().put("exportConfigId", exportConfigId).put("isEnabled", true).put("cron", cron).encode();
    }

    /**
     * The action the request started, once it ended.
     */
    private static ActionStatus finish(HttpResponse<String> response, int status) throws Exception {
        assertThat(response.statusCode()).as(response.body()).isEqualTo(status);
        UUID actionId = UUID.fromString(new JsonObject(response.body()).getJsonObject("actionData").getString("id"));
        // The action leaving started is not enough: the wait also lasts until the cluster's lock
        // rows are gone.
        await(() -> dsl.fetchValue(ACTION.STATUS, ACTION.ID.eq(actionId)) != ActionStatus.started
                && !dsl.fetchExists(CLUSTER_LOCK, CLUSTER_LOCK.CLUSTER_ID.eq(clusterId)));
        return dsl.fetchValue(ACTION.STATUS, ACTION.ID.eq(actionId));
    }
}
