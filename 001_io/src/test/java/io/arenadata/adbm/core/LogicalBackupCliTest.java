/*
 * Runs every logical-backup command of the CLI jar as a separate process against the core started
 * by Spring Boot, with a Eureka server, the agent jar and a local gp cluster launched once in
 * setup and stopped after all tests. The tests run in order and share state through static fields:
 * the posix repository id from one test and the full and incremental backup names are used by
 * later ones. Each command goes through cli(), which fixes the cluster GUID, Eureka address and
 * credentials, and returns the exit code with the merged output. Checks read both the CLI output
 * and the core's tables through the inherited dsl.
 */
package io.arenadata.adbm.core;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.StorageType;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static io.arenadata.adbm.db.model.Tables.CLUSTER;
import static io.arenadata.adbm.db.model.Tables.CLUSTER_GG;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_BACKUP;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_BACKUP_REPOSITORY_CONFIG;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_RESTORE;
import static io.arenadata.adbm.db.model.Tables.STORAGE_STATE;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * Every adbm command run as a user runs it (the cli jar) against this core, with the Eureka
 * stand-in and the agent in Greenplum mode on the Greenplum stand-in started from their jars, the
 * gpbackup stand-ins on the agent's PATH, s3rver of stubs/test-services.sh for the S3 repository.
 * The public API asks for HTTP Basic credentials (user admin).
 */
@SpringBootTest(classes = AdbmCoreApplication.class, properties = {
        "logging.file.name=target/logical-cli-test.log",
        "eureka.client.registry-fetch-interval-seconds=1",
        "eureka.instance.lease-renewal-interval-in-seconds=1"})
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LogicalBackupCliTest extends PgTestBase {
    // Resolves to the parent of the working directory, the base for the stubs folders and the
    // three module target folders whose jars are launched.
    private static final Path ROOT = Path.of("..").toAbsolutePath().normalize();
    // Each port is fixed once at class load, so the core properties, the agent command line and
    // the CLI environment all agree on the same values.
    private static final int GP_PORT = freePort();
    private static final int EUREKA_PORT = freePort();
    private static final int PUBLIC_PORT = freePort();
    private static final int GRPC_PORT = freePort();
    // The same GUID is written into the cluster row and passed to both the agent and the CLI,
    // which is how the three identify one cluster.
    private static final UUID GUID = UUID.randomUUID();
    // Collects the long-running processes from start() so stop() can destroy them; the list size
    // also numbers their log files.
    private static final List<Process> programs = new ArrayList<>();
    // Static initialisers run in order, so users.properties exists before the public API's
    // password-file property points at it.
    private static final Path home = tempHome();
    private static int posixId;
    // Set by the backup test and read by the restore and delete tests, so those tests fail if run
    // on their own.
    private static String full;
    private static String incremental;

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        // The supplier is read only when the context is built, by which point the base class has
        // created the database and set pgProperties; an eager read would find null.
        registry.add("server.pg.jdbc-url", () -> pgProperties.getJdbcUrl());
        // The method reference is a supplier, so this port is taken fresh when the property is
        // read and is never used elsewhere in the test.
        registry.add("server.api.binary-backup-ui.port", LogicalBackupCliTest::freePort);
        registry.add("server.api.logical-backup-public.port", () -> PUBLIC_PORT);
        registry.add("server.api.logical-backup-public.password-file", () -> home.resolve("users.properties").toString());
        registry.add("server.grpc.port", () -> GRPC_PORT);
        registry.add("eureka.client.service-url.defaultZone", LogicalBackupCliTest::eurekaUrl);
    }

    @BeforeAll
    static void cluster() throws Exception {
        // Sets up the cluster's data directory under the temp home and starts it on GP_PORT; run()
        // fails the setup if the script exits non-zero.
        run("bash", ROOT.resolve("stubs/greenplum/gp-cluster.sh").toString(), "init", home.resolve("gp").toString(), String.valueOf(GP_PORT));
        psql("postgres", "create database appdb");
        // Five rows, v1 to v5, which the restore test expects to find again in the restored
        // database.
        psql("appdb", "create table t1(id int primary key, v text); insert into t1 select g, 'v' || g from generate_series(1, 5) g");
        // The agent gets this file through BASH_ENV, so every non-interactive bash it starts
        // sources the cluster environment and gets the same PATH and configs folder.
        Files.writeString(home.resolve("bash-env.sh"), ". " + home.resolve("gp/gp-env.sh") + "\nexport PATH=" + agentPath()
                + " PATH_ARENADATA_CONFIGS=" + home.resolve("configs") + "\n");
        start("java", "-jar", jar("stubs/eureka-server/target"), "--server.port=" + EUREKA_PORT);
        // The cluster and its storage rows must exist in the core database before the agent starts
        // and registers under GUID.
        clusterId();
        // The agent runs through env so the variables apply only to its process; AWS_CA_BUNDLE
        // names the same CA file as the caFile in the S3 repository JSON.
        start("env", "BASH_ENV=" + home.resolve("bash-env.sh"), "PATH=" + agentPath(), "PGHOST=127.0.0.1", "PGPORT=" + GP_PORT,
                "PGUSER=postgres", "ADBM_AGENT_GRPC_PORT=" + freePort(), "EUREKA_URL=" + eurekaUrl(), "ADBM_AGENT_HOME=" + home.resolve("agent"),
                "ADBM_CLUSTER_GUID=" + GUID, "ADBM_CLUSTER_NAME=gp-it", "ADBM_AGENT_HOSTNAME=" + run("hostname").trim(), "AWS_CA_BUNDLE=/tmp/adbm-test/s3.crt",
                "java", "-Duser.home=" + home, "-jar", jar("002_io/target"), "--compatibility.product=ADB", "--server.pg.port=" + GP_PORT,
                "--adbm-agent.gp-plugin-directory=" + ROOT.resolve("stubs/gpbackup"));
    }

    @AfterAll
    static void stop() throws Exception {
        // Processes are destroyed before the cluster is stopped, so the agent is not left talking
        // to a stopping database.
        programs.forEach(Process::destroy);
        run("bash", ROOT.resolve("stubs/greenplum/gp-cluster.sh").toString(), "stop", home.resolve("gp").toString());
    }

    /**
     * UPDATE_CLUSTER_INFO on an ADB cluster: the topology from the agent, and the state of the
     * storage of the cluster's latest backup config.
     */
    @Test
    @Order(0)
    void updateClusterInfoStoresTheTopologyAndStorageStateOfAnAdbCluster() throws Exception {
        // Both rows are filled asynchronously after the agent registers, so the test polls for up
        // to three minutes instead of checking once.
        await(() -> dsl.fetchExists(CLUSTER_GG, CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY.isNotNull())
                && dsl.fetchExists(STORAGE_STATE, STORAGE_STATE.AVAILABILITY.eq(AvailabilityStatus.available)));
        // The topology JSON must carry the cluster's port, showing it came from the running agent
        // and not from the cluster row inserted in setup.
        assertThat(dsl.fetchValue(CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY).data()).contains("\"port\": " + GP_PORT);
    }

    @Test
    @Order(1)
    void repoConfigsAreCreatedListedAndDeleted() throws Exception {
        // Polls three conditions in turn: the agent app is known to Eureka (HTTP 200), the CLI can
        // reach the core, and topology is stored; && stops at the first false, so the CLI is not
        // launched until Eureka answers.
        await(() -> HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(eurekaUrl() + "apps/ADBM%20AGENT")).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode() == 200 && cli(List.of(), "repo-config", "ls").exitCode == 0
                && dsl.fetchExists(CLUSTER_GG, CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY.isNotNull()));
        // The id is parsed from the CLI message, for example output containing "Backup repository
        // configuration 3 created" yields 3.
        posixId = Integer.parseInt(find(adbm("repo-config", "create", "--repo-type", "posix", "--repo-path", home.resolve("repo").toString()),
                "Backup repository configuration (\\d+) created"));
        // without a path the core fails on the storage row, and the config row goes with it
        adbmExit(99, "repo-config", "create", "--repo-type", "posix");
        // Relies on ids being handed out in sequence, so a kept row from the failed call would
        // have been posixId + 1.
        assertThat(adbm("repo-config", "ls")).doesNotContain("\"id\" : " + (posixId + 1));
        // The S3 endpoint port and the bucket must match the S3 service the test environment
        // starts.
        Path s3File = Files.writeString(home.resolve("s3.json"), "{\"bucket\":\"adbm-test\",\"endpoint\":\"127.0.0.1:4569\",\"region\":\"us-east-1\","
                + "\"keyType\":\"shared\",\"key\":\"S3RVER\",\"keySecret\":\"S3RVER\",\"uriType\":\"path\",\"path\":\"logical\","
                + "\"caFile\":\"/tmp/adbm-test/s3.crt\"}");
        int s3Id = Integer.parseInt(find(adbm("repo-config", "create", "--repo-type", "s3", "--file", s3File.toString()),
                "Backup repository configuration (\\d+) created"));
        assertThat(adbm("repo-config", "ls")).contains("\"id\" : " + posixId, "\"id\" : " + s3Id);
        assertThat(adbm("repo-config", "ls", "--repo-config-id", String.valueOf(s3Id))).contains("\"id\" : " + s3Id);
        assertThat(adbm("repo-config", "delete", "--repo-config-id", String.valueOf(s3Id))).contains("Deletion of " + s3Id + " completed");
        // After deleting the S3 config, exactly one row must remain, which also shows the failed
        // posix create left nothing behind.
        assertThat(dsl.fetchCount(LOGICAL_BACKUP_REPOSITORY_CONFIG)).isEqualTo(1);
    }

    @Test
    @Order(2)
    void backupConfigBecomesTheClustersConfig() throws Exception {
        int configId = Integer.parseInt(find(adbm("backup-config", "create", "--repo-config-id", String.valueOf(posixId)),
                "Backup configuration (\\d+) created"));
        // Creating a backup config must also point the cluster row for GUID at it.
        assertThat(dsl.fetchValue(CLUSTER.LOGICAL_BACKUP_CONFIG_ID, CLUSTER.GUID.eq(GUID))).isEqualTo(configId);
        assertThat(adbm("backup-config", "ls")).contains("\"id\" : " + configId, "\"configParams\"");
    }

    @Test
    @Order(3)
    void fullAndIncrementalBackupsAreMadeListedAndReported() throws Exception {
        String created = adbm("backup", "create", "-d", "appdb");
        // Backup names are 14 digits; the first 8 name the folder they are stored in under
        // repo/gpseg-1/backups.
        full = find(created, "Logical backup (\\d{14}) created");
        assertThat(Files.exists(home.resolve("repo/gpseg-1/backups").resolve(full.substring(0, 8)).resolve(full))).isTrue();
        // The options file asks for an incremental backup with leaf partition data; the full
        // backup made just before gives it a base.
        Path incr = Files.writeString(home.resolve("incr.json"), "{\"isIncremental\":true,\"isLeafPartitionData\":true}");
        incremental = find(adbm("backup", "create", "-d", "appdb", "--file", incr.toString()), "Logical backup (\\d{14}) created");

        assertThat(adbm("backup", "ls")).contains(full, incremental);
        // The type filter must keep the incremental and drop the full one, showing that the filter
        // is applied and not ignored.
        assertThat(adbm("backup", "ls", "--backup-type", "incr")).contains(incremental).doesNotContain(full);
        assertThat(adbm("backup", "ls", "--backup-status", "failed")).doesNotContain(full);
        assertThat(adbm("backup", "ls", "-d", "appdb", "--backup-name", full)).contains("\"name\" : \"" + full + "\"");
        assertThat(adbm("backup", "report", "--backup-name", full)).contains("timestamp key:         " + full);
        assertThat(adbm("backup", "report", "--backup-name", full, "--output", "json")).contains("\"report\" :");
        // The action id is the 36-character UUID printed by backup create; --all asks for the
        // status of the whole action.
        assertThat(adbm("backup", "status", "--action-id", find(created, "Action id = ([0-9a-f-]{36})"), "--all"))
                .contains("\"status\" : \"done\"");
    }

    @Test
    @Order(4)
    void restoreCreatesTheDatabaseItNames() throws Exception {
        // isCreateDb lets the restore create the redirect target, since appdb_restored does not
        // exist in the cluster beforehand.
        Path params = Files.writeString(home.resolve("restore.json"), "{\"isCreateDb\":true,\"redirectDb\":\"appdb_restored\"}");
        assertThat(adbm("backup", "restore", "--backup-name", full, "--file", params.toString())).contains("Restore of " + full + " completed");
        // string_agg ordered by id turns the five restored rows into one line, so any missing or
        // changed row alters the string.
        assertThat(psql("appdb_restored", "select string_agg(v, ',' order by id) from t1")).isEqualTo("v1,v2,v3,v4,v5");
        assertThat(dsl.fetchValue(LOGICAL_RESTORE.DATABASE, LOGICAL_RESTORE.BACKUP_NAME.eq(full))).isEqualTo("appdb_restored");
    }

    @Test
    @Order(5)
    void errorsEndWithTheCodesExitCodes() throws Exception {
        // Each failure is checked both for its exit code and for a message naming what was not
        // found.
        assertThat(adbmExit(99, "backup", "report", "--backup-name", "20000101000000")).contains("Logical backup 20000101000000 not found");
        assertThat(adbmExit(27, "backup", "create", "-d", "appdb", "--config-id", "999")).contains("Logical backup config 999 not found");
        // A database that does not exist still gets a backup row, which must end up with status
        // failed.
        assertThat(adbmExit(99, "backup", "create", "-d", "no_such_db")).contains("no_such_db");
        assertThat(dsl.fetchValue(LOGICAL_BACKUP.STATUS, LOGICAL_BACKUP.DATABASE.eq("no_such_db")).getLiteral()).isEqualTo("failed");
        // The extra variable comes after the default password in the env command, so it overrides
        // it and the CLI authenticates with a wrong password.
        assertThat(cli(List.of("CLIENT_AUTHENTICATION_PASSWORD=wrong"), "backup", "ls").exitCode).isEqualTo(100);
    }

    @Test
    @Order(6)
    void backupsAreDeletedOneAndBefore() throws Exception {
        // Deletes the incremental first, since it depends on the full backup that the next step
        // removes.
        assertThat(adbm("backup", "delete", "--backup-name", incremental)).contains("Deletion of " + incremental + " completed");
        assertThat(dsl.fetchCount(LOGICAL_BACKUP, LOGICAL_BACKUP.NAME.eq(incremental))).isZero();
        // With --before, deleting the full backup must leave no named backup rows, and its folder
        // in the repository must be gone.
        assertThat(adbm("backup", "delete", "--backup-name", full, "--before")).contains("Deletion of " + full + " completed");
        assertThat(dsl.fetchCount(LOGICAL_BACKUP, LOGICAL_BACKUP.NAME.isNotNull())).isZero();
        assertThat(Files.exists(home.resolve("repo/gpseg-1/backups").resolve(full.substring(0, 8)).resolve(full))).isFalse();
        // Takes the first id printed by backup-config ls; only one config was created.
        String configId = find(adbm("backup-config", "ls"), "\"id\" : (\\d+)");
        assertThat(adbm("backup-config", "delete", "--config-id", configId)).contains("Deletion of " + configId + " completed");
        // Deleting the config must clear the cluster's reference to it.
        assertThat(dsl.fetchValue(CLUSTER.LOGICAL_BACKUP_CONFIG_ID, CLUSTER.GUID.eq(GUID))).isNull();
    }

    // Exit code and the combined stdout and stderr of one CLI run.
    private record Result(int exitCode, String output) {
    }

    // Runs a command that must succeed; on failure the output becomes the assertion description,
    // so the CLI error shows in the report.
    private static String adbm(String... args) throws Exception {
        Result result = cli(List.of(), args);
        assertThat(result.exitCode).as(result.output).isZero();
        return result.output;
    }

    private static String adbmExit(int exitCode, String... args) throws Exception {
        Result result = cli(List.of(), args);
        assertThat(result.exitCode).as(result.output).isEqualTo(exitCode);
        return result.output;
    }

    // Builds an env command line: fixed variables, then the caller's extra ones (which win over
    // earlier duplicates), then the CLI jar, the arguments, and the format and log path options
    // appended to every command.
    private static Result cli(List<String> environment, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("env", "EUREKA_URL=" + eurekaUrl(), "ADB_CLUSTER_GUID=" + GUID,
                "CLIENT_AUTHENTICATION_ENABLE=true", "CLIENT_AUTHENTICATION_USEVAULT=true", "CLIENT_AUTHENTICATION_USER=admin",
                "CLIENT_AUTHENTICATION_PASSWORD=secret"));
        command.addAll(environment);
        command.addAll(List.of("java", "-jar", jar("003_adbm/target")));
        command.addAll(List.of(args));
        command.addAll(List.of("--backup-format", "logical", "--log-path", home.resolve("cli-logs").toString()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waiting, so the child cannot block on a full pipe; the
        // read returns only once the process closes its output.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The 5-minute limit fails the test instead of hanging, and exitValue below is read only
        // after the process has ended.
        assertThat(process.waitFor(5, TimeUnit.MINUTES)).isTrue();
        return new Result(process.exitValue(), output);
    }

    // Returns the first capture group of the first match; a missing match fails the test and
    // prints the whole text.
    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertThat(matcher.find()).as(text).isTrue();
        return matcher.group(1);
    }

    private static void clusterId() {
        int id = insertCluster("gp-it");
        // Turns the cluster into an ADB cluster whose GUID matches the agent's, so the agent's
        // reports attach to this row.
        dsl.update(CLUSTER).set(CLUSTER.TYPE, ClusterType.ADB).set(CLUSTER.GUID, GUID)
                .set(CLUSTER.VERSION, "6.27.1").set(CLUSTER.MAJOR_VERSION, 6).where(CLUSTER.ID.eq(id)).execute();
        // Storage 1, version 1, is a posix storage at the temp home; the link row below ties the
        // new backup config to it with an empty relative path.
        insertBackupStorage(1, 1, StorageType.posix, home.toString(), BackupStorageStatus.applied);
        dsl.execute("INSERT INTO adbm.backup_config_storage (backup_config_id, backup_storage_id, backup_storage_version, "
                + "relative_path) VALUES (?, 1, 1, '')", insertBackupConfig(id, "h1"));
    }

    private static String agentPath() {
        // The cluster scripts come first and the inherited PATH last, so those scripts win over
        // any same-named programs on the host.
        return ROOT.resolve("stubs/greenplum/bin") + ":" + ROOT.resolve("stubs/gpbackup") + ":/usr/lib/postgresql/15/bin:" + System.getenv("PATH");
    }

    private static Path tempHome() {
        try {
            Path home = Files.createTempDirectory("adbm-logical-it");
            Files.writeString(home.resolve("users.properties"), "user.admin=secret\n");
            return home;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String eurekaUrl() {
        return "http://127.0.0.1:" + EUREKA_PORT + "/eureka/";
    }

    // Uses the first file ending in .jar in the folder and throws if there is none; the stream is
    // closed by try-with-resources.
    private static String jar(String folder) throws IOException {
        try (var files = Files.list(ROOT.resolve(folder))) {
            return files.map(Path::toString).filter(f -> f.endsWith(".jar")).findFirst().orElseThrow();
        }
    }

    private static void start(String... command) throws IOException {
        // Each process writes its merged output to program-N.log, with N the process's position in
        // programs.
        programs.add(new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(home.resolve("program-" + programs.size() + ".log").toFile()).start());
    }

    private static String psql(String database, String sql) throws Exception {
        // -A gives unaligned output and -t drops headers, so a one-value query returns just the
        // value; trim removes the trailing newline.
        return run("/usr/lib/postgresql/15/bin/psql", "-h", "127.0.0.1", "-p", String.valueOf(GP_PORT), "-U", "postgres", "-d", database, "-Atc", sql).trim();
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with the command's output as the message.
        assertThat(process.waitFor()).as(output).isZero();
        return output;
    }

    // Checks the condition once a second for up to three minutes; only IOException is treated as
    // "not ready", and any other exception ends the wait at once.
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.nanoTime() + Duration.ofMinutes(3).toNanos();
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (IOException e) {
                // not listening yet
            }
            assertThat(System.nanoTime()).as("waited too long").isLessThan(deadline);
            Thread.sleep(1000);
        }
    }

    // Binding to port 0 lets the OS pick an unused port, which is read and then released when the
    // socket closes.
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
