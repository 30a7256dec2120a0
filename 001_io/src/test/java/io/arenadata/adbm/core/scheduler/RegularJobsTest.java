/*
 * Starts the whole core application with its regular jobs set to fire every second or soon after
 * start, and checks each job only by the rows it changes in ClusterJobsTestBase's database. data()
 * inserts inactive clusters holding actions and locks in various states, plus three backups of the
 * base cluster, for the jobs to find. Each test polls with await until the expected change
 * appears, so the tests hang on job timing rather than on call order. The aggregation test adds
 * its own data and relies on its job firing every ten seconds.
 */
package io.arenadata.adbm.core.scheduler;

import io.arenadata.adbm.core.AdbmCoreApplication;
import io.arenadata.adbm.core.ClusterJobsTestBase;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;

import java.nio.file.Files;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static io.arenadata.adbm.db.model.tables.Action.ACTION;
import static io.arenadata.adbm.db.model.tables.Backup.BACKUP;
import static io.arenadata.adbm.db.model.tables.BackupConfig.BACKUP_CONFIG;
import static io.arenadata.adbm.db.model.tables.Cluster.CLUSTER;
import static io.arenadata.adbm.db.model.tables.ClusterGg.CLUSTER_GG;
import static io.arenadata.adbm.db.model.tables.ClusterLock.CLUSTER_LOCK;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The regular jobs as the core schedules them at start (server.jobs.regular), each checked by what it
 * changes in the core's database. Jobs with a 5-minute minimum interval first fire a few seconds
 * after the start, on data the class inserts before it.
 */
@SpringBootTest(classes = AdbmCoreApplication.class, properties = {
        "logging.file.name=target/regular-jobs-test.log",
        "eureka.client.register-with-eureka=false",
        "eureka.client.registry-fetch-interval-seconds=1",
        "server.route-timeout.types.ADPG_START_EXPORT=1000"})
class RegularJobsTest extends ClusterJobsTestBase {
    @Autowired
    private AggregationRepository aggregationRepository;
    @Autowired
    private CamelContext camelContext;
    @Autowired
    private ActionService actionService;

    // Static so that the static data() can fill them; they hold the cluster ids and the action and
    // backup guids the tests wait on.
    private static int orphans;
    private static int running;
    private static UUID left;
    private static UUID leftChild;
    private static UUID live;
    private static UUID oldBackup;
    private static UUID recentBackup;
    private static UUID doneBackup;

    /**
     * Every second, or as often as the minimum interval of the job allows.
     */
    @DynamicPropertySource
    static void jobs(DynamicPropertyRegistry registry) {
        // Jobs with a null cron get inAFewSeconds; the others get a fixed Quartz cron of every
        // second, or every ten seconds for the aggregation timeout check.
        String[][] jobs = {{"UPDATE_CLUSTER_INFO", "0/1 * * * * ?"}, {"UPDATE_ACTION_STATUS", null},
                {"CHECK_AGGREGATION_TIMEOUT", "0/10 * * * * ?"}, {"CLEANUP_DATABASE", null}, {"ACTUALIZE_AGENT_ROLES", "0/1 * * * * ?"}};
        for (int i = 0; i < jobs.length; i++) {
            String type = jobs[i][0];
            String cron = jobs[i][1];
            registry.add("server.jobs.regular[" + i + "].type", () -> type);
            // inAFewSeconds is called inside the supplier, so the time is taken when Spring asks
            // for the value.
            registry.add("server.jobs.regular[" + i + "].cron", () -> cron != null ? cron : inAFewSeconds());
        }
    }

    @BeforeAll
    static void data() {
        orphans = otherCluster("orphans");
        // On orphans there is a lock held by an already done root action, and a started root with
        // a started child that no route runs.
        UUID finished = action(orphans, "ADPG_START_BACKUP", null, ActionStatus.done, 0);
        lock(orphans, LockType.exec_binary, finished);
        left = action(orphans, "ADPG_START_BACKUP", null, ActionStatus.started, 0);
        leftChild = action(orphans, "ADPG_START_PHYSICAL_BACKUP", left, ActionStatus.started, 0);
        running = otherCluster("running");
        // On running, a started root holds the cluster's lock; the test expects the job to leave
        // both untouched.
        live = action(running, "ADPG_START_BACKUP", null, ActionStatus.started, 0);
        lock(running, LockType.exec_binary, live);

        // The base cluster's deleted backup TTL is 60, and backups are backdated in minutes: the
        // deleted one at 120 minutes is expected to be removed, the deleted one at 10 minutes
        // kept, and the done one at 120 minutes kept since it is not deleted.
        dsl.insertInto(CLUSTER_GG, CLUSTER_GG.ID, CLUSTER_GG.DELETED_BACKUP_TTL_MINUTES).values(clusterId, 60).execute();
        oldBackup = backup(clusterId, BackupStatus.deleted, 120);
        recentBackup = backup(clusterId, BackupStatus.deleted, 10);
        doneBackup = backup(clusterId, BackupStatus.done, 120);
    }

    /**
     * Status and version from the agent; the topology from the cluster control agent (its stand-in),
     * onto the latest backup config.
     */
    @Test
    void updateClusterInfoStoresTheStatusVersionAndTopologyTheAgentsReport() throws Exception {
        await(() -> dsl.fetchValue(CLUSTER.STATE, CLUSTER.ID.eq(clusterId)) == ClusterState.UP);
        assertThat(dsl.fetchValue(CLUSTER_GG.INTERNAL_VERSION, CLUSTER_GG.ID.eq(clusterId))).startsWith("15");

        // Starts a separate agent jar on a free gRPC port, pointed at the test Postgres port, the
        // cluster guid and Eureka; the topology it reports should land on the latest backup
        // config.
        start(List.of("java", "-jar", jar("stubs/adpgc-agent/target")), List.of("PGPORT=" + PG_PORT,
                "ADPGC_GRPC_PORT=" + freePort(), "ADBM_CLUSTER_GUID=" + guid, "EUREKA_URL=" + eurekaUrl()));
        // The latest config is the one with the highest id; the wait ends when its topology JSON
        // contains the Postgres port.
        await(() -> dsl.select(BACKUP_CONFIG.CLUSTER_TOPOLOGY).from(BACKUP_CONFIG).where(BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))
                .orderBy(BACKUP_CONFIG.ID.desc()).limit(1).fetchOne().value1().data().contains("\"port\":" + PG_PORT));
    }

    @Test
    void actualizeAgentRolesHasTheAgentActualizeItsRoles() throws Exception {
        // Polls the agent log file until the roles line appears.
        await(() -> Files.readString(home.resolve("program-1.log")).contains("Actualized agent roles. Actual roles: ["));
    }

    @Test
    void updateActionStatusDropsLostLocksAndFailsActionsThatNoRouteRuns() throws Exception {
        await(() -> status(leftChild) == ActionStatus.failed);
        assertThat(dsl.fetchCount(CLUSTER_LOCK, CLUSTER_LOCK.CLUSTER_ID.eq(orphans))).isZero();
        assertThat(status(left)).isEqualTo(ActionStatus.failed);
        assertThat(dsl.fetchValue(ACTION.RESULT, ACTION.ID.eq(left))).contains("interrupted");
        assertThat(status(live)).isEqualTo(ActionStatus.started);
        assertThat(dsl.fetchCount(CLUSTER_LOCK, CLUSTER_LOCK.CLUSTER_ID.eq(running))).isOne();
    }

    @Test
    void checkAggregationTimeoutFailsARouteWaitingPastItsTimeout() throws Exception {
        int parked = otherCluster("parked");
        // Root and child are backdated 3600 seconds; the test relies on this age exceeding the
        // ADPG_START_EXPORT route timeout set in the class properties.
        UUID root = action(parked, "ADPG_START_EXPORT", null, ActionStatus.started, 3600);
        UUID waiting = action(parked, "ADPG_START_EXPORT_ON_AGENT", root, ActionStatus.started, 3600);
        lock(parked, LockType.exec_export, root);
        // The exchange is built as a waiting aggregation would hold it: the child's action id and
        // body class as headers, the child action as body and the parked cluster as target
        // property.
        Exchange exchange = new DefaultExchange(camelContext);
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, waiting);
        exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, ActionEntity.class.getName());
        exchange.getIn().setBody(actionService.get(waiting));
        exchangeProcessor.setProperty(RequestAttribute.TARGET_CLUSTER_ID, parked);
        // Parks the exchange under the parked cluster and root action, where the ten-second
        // timeout job can find it.
        aggregationRepository.add(parked, root, exchange);

        await(() -> status(waiting) == ActionStatus.failed);
        assertThat(dsl.fetchValue(ACTION.RESULT, ACTION.ID.eq(waiting))).contains("exceeded the timeout");
        assertThat(status(root)).isEqualTo(ActionStatus.failed);
        // Once timed out, the exchange is expected to be gone from the aggregation repository.
        assertThat(aggregationRepository.get(camelContext, parked)).isEmpty();
    }

    @Test
    void cleanupDatabaseRemovesBackupsDeletedLongerAgoThanTheClustersTtl() throws Exception {
        await(() -> dsl.fetchCount(BACKUP, BACKUP.GUID.eq(oldBackup)) == 0);
        assertThat(dsl.fetchCount(BACKUP, BACKUP.GUID.in(recentBackup, doneBackup))).isEqualTo(2);
    }

    /**
     * A registered but inactive cluster, so that the cluster jobs leave it alone.
     */
    private static int otherCluster(String name) {
        int id = insertCluster(name);
        dsl.update(CLUSTER).set(CLUSTER.IS_ACTIVE, false).where(CLUSTER.ID.eq(id)).execute();
        return id;
    }

    private static UUID action(int clusterId, String type, UUID parentId, ActionStatus status, int ageSeconds) {
        ActionRecord action = dsl.newRecord(ACTION);
        action.setId(UUID.randomUUID());
        action.setParentId(parentId);
        // A root action is its own route; a child joins its parent's route and sits one level
        // below it.
        action.setRouteId(parentId == null ? action.getId() : parentId);
        action.setName(type);
        action.setStatus(status);
        // ageSeconds backdates the start time; 0 means started now.
        action.setStartTime(now().minusSeconds(ageSeconds));
        action.setUsername("admin");
        action.setClusterId(clusterId);
        action.setHost("localhost");
        action.setLevel(parentId == null ? 0 : 1);
        action.store();
        return action.getId();
    }

    private static void lock(int clusterId, LockType type, UUID rootActionId) {
        dsl.insertInto(CLUSTER_LOCK, CLUSTER_LOCK.CLUSTER_ID, CLUSTER_LOCK.LOCK_TYPE, CLUSTER_LOCK.ROOT_ACTION_ID,
                CLUSTER_LOCK.IS_AGGREGATION).values(clusterId, type, rootActionId, true).execute();
    }

    private static UUID backup(int clusterId, BackupStatus status, int ageMinutes) {
        UUID guid = UUID.randomUUID();
        // Start and update time are both backdated by ageMinutes, and each backup gets its own
        // backup config and action.
        dsl.insertInto(BACKUP, BACKUP.GUID, BACKUP.CLUSTER_ID, BACKUP.BACKUP_CONFIG_ID, BACKUP.ACTION_ID, BACKUP.STATUS,
                        BACKUP.START_TIME, BACKUP.UPDATE_TIME)
                .values(guid, clusterId, insertBackupConfig(clusterId, "hash"), insertAction(clusterId), status,
                        now().minusMinutes(ageMinutes), now().minusMinutes(ageMinutes))
                .execute();
        return guid;
    }

    /**
     * A cron that fires once a few seconds from now and then every 5 minutes (times are UTC, as the
     * scheduler's).
     */
    private static String inAFewSeconds() {
        // Example: at 10:07:55 UTC this gives 10:08:03 and the cron 3 8/5 * * * ?, firing at
        // second 3 of minutes 8, 13 and so on to 58 of every hour; an offset that crosses the
        // hour, such as from 10:59:55, gives 3 0/5 * * * ?.
        LocalTime time = LocalTime.now(ZoneOffset.UTC).plusSeconds(8);
        return time.getSecond() + " " + time.getMinute() + "/5 * * * ?";
    }

    private static ActionStatus status(UUID actionId) {
        return dsl.fetchValue(ACTION.STATUS, ACTION.ID.eq(actionId));
    }
}
