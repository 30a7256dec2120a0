/*
 * Builds a one-node cluster for the core's integration tests and tears it down after each class.
 * startCluster wipes home and initdbs PostgreSQL on a free port, archiving through pgBackRest with
 * the agent's config file. It then creates appdb with t1 and t2, starts the Eureka jar and the
 * agent jar as child processes, and inserts the cluster row. clusterProperties points the core's
 * context at the same ports and files, and stopCluster ends every started program and PostgreSQL.
 * All state is static, and JUnit runs this @BeforeAll before any subclass's, so subclass setups
 * find the cluster running. HTTP, psql, process and polling helpers follow.
 */
package io.arenadata.adbm.core;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.db.model.enums.ClusterType;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static io.arenadata.adbm.db.model.Tables.CLUSTER;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * A cluster as the core's jobs meet it: a PostgreSQL instance of the test's own (archiving through
 * pgBackRest with the agent's config, database appdb with tables t1 and t2), its agent and the Eureka
 * stand-in started from their jars (built before 001_io), the cluster registered in the core's
 * database. Subclasses are the @SpringBootTest of AdbmCoreApplication.
 */
@DirtiesContext
public abstract class ClusterJobsTestBase extends PgTestBase {
    /**
     * The parent of the working directory, made absolute; jars, stubs and 001_io paths resolve
     * against it, so the tests assume they run from a module one level down.
     */
    protected static final Path ROOT = Path.of("..").toAbsolutePath().normalize();
    protected static final boolean IS_ROOT = "root".equals(System.getProperty("user.name"));
    protected static final String STANZA = "main-1-1";
    /**
     * Ports are picked once, when the class loads, and are shared by the core's properties,
     * PostgreSQL and the started programs.
     */
    protected static final int UI_PORT = freePort();
    protected static final int GRPC_PORT = freePort();
    protected static final int PG_PORT = freePort();
    protected static final int EUREKA_PORT = freePort();
    protected static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Every process started by start, in order; its index gives the name of its log file,
     * program-N.log.
     */
    protected static final List<Process> programs = new ArrayList<>();
    protected static final Path home = ROOT.resolve("001_io/target/cluster-it").toAbsolutePath();
    protected static final Path data = home.resolve("data");
    /**
     * unix_socket_directories is set to home, so this link in the default socket directory lets
     * clients using that directory reach the server.
     */
    protected static final Path socketLink = Path.of("/var/run/postgresql/.s.PGSQL." + PG_PORT);
    /**
     * The same guid goes to the cluster row and to each agent as ADBM_CLUSTER_GUID.
     */
    protected static final UUID guid = UUID.randomUUID();
    protected static int clusterId;
    /**
     * The agent's gRPC address as host:port, set in startCluster.
     */
    protected static String agent;

    @DynamicPropertySource
    static void clusterProperties(DynamicPropertyRegistry registry) {
        // Registered values are suppliers, read when the context is built. The method reference
        // gives the logical-backup port a fresh free port each time it is read.
        registry.add("server.pg.jdbc-url", () -> pgProperties.getJdbcUrl());
        registry.add("server.api.binary-backup-ui.port", () -> UI_PORT);
        registry.add("server.api.logical-backup-public.port", ClusterJobsTestBase::freePort);
        registry.add("server.grpc.port", () -> GRPC_PORT);
        registry.add("eureka.client.service-url.defaultZone", () -> eurekaUrl());
        registry.add("eureka.client.register-with-eureka", () -> true);
        registry.add("server.pgbackrest.config-file", () -> home.resolve("arenadata_configs/pgbackrest.conf").toString());
    }

    /**
     * PostgreSQL, the Eureka stand-in and the agent (as agent, host:port).
     */
    @BeforeAll
    static void startCluster() throws Exception {
        // Starts each class from an empty home, since initdb refuses a data directory that is not
        // empty.
        run(List.of("rm", "-rf", home.toString()));
        Files.createDirectories(home.resolve("bin"));
        // The wrapper runs the real pg_ctl through asOwner. home/bin comes first on the agent's
        // PATH, so the agent's pg_ctl calls go through it too.
        Files.writeString(home.resolve("bin/pg_ctl"), "#!/bin/sh\nexec " + String.join(" ", asOwner("/usr/lib/postgresql/15/bin/pg_ctl"))
                + " \"$@\"\n");
        home.resolve("bin/pg_ctl").toFile().setExecutable(true);
        run(asOwner("/usr/lib/postgresql/15/bin/initdb", "-D", data.toString(), "-U", "postgres", "--auth=trust"));
        // The lines are appended, and later settings in postgresql.conf override earlier ones. The
        // archive command uses the same config file and STANZA as the agent. The empty last
        // element ends the file with a newline.
        Files.writeString(data.resolve("postgresql.conf"), String.join("\n", "port = " + PG_PORT,
                "listen_addresses = '127.0.0.1'", "unix_socket_directories = '" + home + "'", "archive_mode = on",
                "archive_command = 'pgbackrest --config=" + home.resolve("arenadata_configs/pgbackrest.conf")
                        + " --stanza=" + STANZA + " archive-push %p'", ""), StandardOpenOption.APPEND);
        // -w makes pg_ctl wait until the server accepts connections before psql runs.
        run(List.of(home.resolve("bin/pg_ctl").toString(), "-D", data.toString(), "-l", home.resolve("pg.log").toString(), "-w", "start"));
        Files.deleteIfExists(socketLink);
        Files.createSymbolicLink(socketLink, home.resolve(socketLink.getFileName()));
        // Adds a superuser login role named after the operating-system user; psql itself always
        // connects as postgres.
        psql("postgres", "create role \"" + System.getProperty("user.name") + "\" superuser login");
        psql("postgres", "create database appdb");
        psql("appdb", "create table t1 (id int); create table t2 (id int)");

        // The Eureka jar runs on EUREKA_PORT and is polled until its apps list answers.
        start(List.of("java", "-jar", jar("stubs/eureka-server/target"), "--server.port=" + EUREKA_PORT), List.of());
        await(() -> http("GET", "http://127.0.0.1:" + EUREKA_PORT + "/eureka/apps", null).statusCode() == 200);
        // The cluster starts as PURE_POSTGRES, version 15, with the shared guid; AdpgUiJobsTest
        // later switches it to ADPG.
        clusterId = insertCluster("cluster-it");
        dsl.update(CLUSTER).set(CLUSTER.TYPE, ClusterType.PURE_POSTGRES).set(CLUSTER.GUID, guid)
                .set(CLUSTER.VERSION, "15").set(CLUSTER.MAJOR_VERSION, 15).where(CLUSTER.ID.eq(clusterId)).execute();
        int agentPort = freePort();
        // PATH puts the pg_ctl wrapper, ROOT/stubs and the PostgreSQL 15 binaries ahead of the
        // inherited PATH, and user.home keeps the agent's files under home.
        start(List.of("java", "-Duser.home=" + home, "-jar", jar("002_io/target"), "--compatibility.product=ADPG"),
                List.of("PATH=" + home.resolve("bin") + ":" + ROOT.resolve("stubs") + ":/usr/lib/postgresql/15/bin:" + System.getenv("PATH"),
                        "PGHOST=127.0.0.1", "PGPORT=" + PG_PORT, "PGUSER=postgres", "ADBM_AGENT_GRPC_PORT=" + agentPort,
                        "EUREKA_URL=" + eurekaUrl(), "ADBM_AGENT_HOME=" + home.resolve("agent"),
                        "ADBM_CLUSTER_GUID=" + guid, "MASTER_DATA_DIRECTORY=" + data, "ADBM_CLUSTER_NAME=cluster-it"));
        agent = "127.0.0.1:" + agentPort;
        // The agent counts as up once Eureka lists the app ADBM AGENT, with the space URL-encoded.
        await(() -> http("GET", "http://127.0.0.1:" + EUREKA_PORT + "/eureka/apps/ADBM%20AGENT", null).statusCode() == 200);
    }

    @AfterAll
    static void stopCluster() throws Exception {
        // Each program is destroyed and waited for before PostgreSQL is stopped in immediate mode,
        // and the list is cleared for the next class.
        for (Process program : programs) {
            program.destroy();
            program.waitFor();
        }
        programs.clear();
        run(List.of(home.resolve("bin/pg_ctl").toString(), "-D", data.toString(), "-m", "immediate", "stop"));
        Files.deleteIfExists(socketLink);
    }

    protected static String ui(String path) {
        return "http://127.0.0.1:" + UI_PORT + "/api/v1/clusters/" + clusterId + "/" + path;
    }

    /**
     * Every request carries X-ADBM-USER admin and a JSON content type; a null body sends no body.
     */
    protected static HttpResponse<String> http(String method, String uri, String body) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(uri)).header("X-ADBM-USER", "admin")
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static String eurekaUrl() {
        return "http://127.0.0.1:" + EUREKA_PORT + "/eureka/";
    }

    /**
     * Returns the first file ending in .jar in the folder and throws NoSuchElementException when
     * there is none.
     */
    protected static String jar(String folder) throws IOException {
        try (var files = Files.list(ROOT.resolve(folder))) {
            return files.map(Path::toString).filter(f -> f.endsWith(".jar")).findFirst().orElseThrow();
        }
    }

    protected static void start(List<String> command, List<String> environment) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(home.resolve("program-" + programs.size() + ".log").toFile());
        // Entries are NAME=value, split at the first '=', and added to the inherited environment.
        environment.forEach(e -> builder.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1)));
        programs.add(builder.start());
    }

    protected static String psql(String database, String sql) throws Exception {
        return run(List.of("/usr/lib/postgresql/15/bin/psql", "-h", "127.0.0.1", "-p", String.valueOf(PG_PORT), "-U", "postgres",
                "-d", database, "-Atc", sql));
    }

    /**
     * PostgreSQL refuses to run as root: then it runs as "postgres" of a user namespace, where root's
     * files are its own.
     */
    protected static List<String> asOwner(String... command) {
        // As root, the command runs under unshare with root mapped to the user and group postgres,
        // so initdb and pg_ctl pass PostgreSQL's root check.
        List<String> result = new ArrayList<>(IS_ROOT ? List.of("unshare", "--map-user=postgres", "--map-group=postgres") : List.of());
        result.addAll(List.of(command));
        return result;
    }

    /**
     * stdout and stderr are merged. A non-zero exit fails the test with the command and its
     * output. The output is returned trimmed.
     */
    protected static String run(List<String> command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertThat(process.waitFor()).as(command + ": " + out).isZero();
        return out.trim();
    }

    /**
     * Waits until the condition holds; an exception counts as not yet.
     */
    protected static void await(Condition condition) throws Exception {
        // Gives up after 3 minutes, checking every 500 ms, so at most about 360 checks.
        long deadline = System.nanoTime() + Duration.ofMinutes(3).toNanos();
        while (!holds(condition)) {
            assertThat(System.nanoTime()).as("waited too long").isLessThan(deadline);
            Thread.sleep(500);
        }
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    protected interface Condition {
        boolean call() throws Exception;
    }

    protected static int freePort() {
        // Port 0 lets the system choose a free port; the socket is closed again before the number
        // is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
