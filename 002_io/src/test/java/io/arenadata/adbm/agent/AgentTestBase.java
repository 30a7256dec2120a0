/*
 * Sets up what every agent test needs, once per test class. In order, it starts an in-process
 * Eureka server and a FakeCore gRPC server, registers the core with Eureka by REST, creates a
 * randomly named database and makes a temp home. startAgent boots AgentApplication with
 * command-line properties pointing at these, and opens a plaintext gRPC channel to it. Tests then
 * send calls with headers(), read asynchronous results from core.delivered through response() or
 * await(), and use sql() for direct database access. All state is static and shared across the
 * tests of a class.
 */
package io.arenadata.adbm.agent;

import ADBM.AdbmAgentServiceGrpc;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;
import io.arenadata.adbm.eureka.EurekaTestServer;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.vertx.core.Vertx;
import io.vertx.pgclient.PgConnectOptions;
import io.vertx.pgclient.PgConnection;
import io.vertx.sqlclient.Row;
import io.vertx.sqlclient.RowSet;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Hosts of an agent test: an in-test Eureka server, a stand-in for the core's manager service
 * registered there, a database and a home folder of the test class; {@link #startAgent} starts the
 * agent from {@link AgentApplication} with the given settings on top of the defaults.
 */
abstract class AgentTestBase {
    protected static final String CORE_APP_NAME = "ADBM-TEST-CORE";
    /**
     * The PostgreSQL port comes from ADBM_TEST_PG_PORT, or is 55432 when that variable is unset.
     */
    protected static final int PG_PORT = Integer.parseInt(Optional.ofNullable(System.getenv("ADBM_TEST_PG_PORT")).orElse("55432"));

    protected static ConfigurableApplicationContext eureka;
    protected static FakeCore core;
    protected static String coreTarget;
    protected static String database;
    protected static Path home;
    /**
     * agent and channel are replaced by each startAgent and set to null by stopAgent; the other
     * fields live for the whole class.
     */
    protected static ConfigurableApplicationContext agent;
    protected static ManagedChannel channel;

    @BeforeAll
    static void startHosts() throws Exception {
        // Eureka must be running before the core is registered, and the core must be running so
        // its port is known for the registration.
        eureka = EurekaTestServer.start();
        core = new FakeCore();
        coreTarget = "127.0.0.1:" + core.start();
        registerCoreInEureka();
        // A random name lets runs share a server without clashing; hyphens are removed because
        // they are not allowed in an unquoted identifier.
        database = "agent_test_" + UUID.randomUUID().toString().replace("-", "");
        sql("postgres", "create database " + database);
        home = Files.createTempDirectory("adbm-agent-test");
    }

    @AfterAll
    static void stopHosts() throws Exception {
        // The agent is stopped before the core and Eureka so it does not outlive the servers it
        // talks to.
        stopAgent();
        core.stop();
        eureka.close();
        // "with (force)" ends any sessions still open on the database so the drop does not fail on
        // them.
        sql("postgres", "drop database if exists " + database + " with (force)");
    }

    /**
     * Starts the agent; a setting given as "key=value" replaces the default of that key.
     */
    protected static int startAgent(String... settings) {
        int port = freePort();
        // Settings are keyed by the text before '=', so a caller's "server.pg.port=6000" replaces
        // the default entry in place, and LinkedHashMap keeps the defaults' order.
        Map<String, String> args = new LinkedHashMap<>();
        for (String setting : new String[]{
                "ADBM_AGENT_HOME=" + home,
                "agent.cluster-name=agent-test-cluster",
                "compatibility.product=ADPG",
                "adbm-core.app-name=" + CORE_APP_NAME,
                "server.grpc.host=127.0.0.1",
                "server.grpc.port=" + port,
                "server.pg.host=127.0.0.1",
                "server.pg.port=" + PG_PORT,
                "server.pg.username=postgres",
                "server.update-manager-servers-delay=200",
                "server.vertx.circuitbreakers.grpc.retry-policy=200",
                "server.vertx.circuitbreakers.grpc.timeout=5000",
                "eureka.client.service-url.defaultZone=" + EurekaTestServer.url(eureka),
                "eureka.client.registry-fetch-interval-seconds=1",
                // the in-test server puts Jersey on the class path; the agent's own transport is RestTemplate
                "eureka.client.jersey.enabled=false",
                "eureka.instance.hostname=127.0.0.1"}) {
            // A setting without '=' makes indexOf return -1, and substring then throws.
            args.put(setting.substring(0, setting.indexOf('=')), setting);
        }
        for (String setting : settings) {
            args.put(setting.substring(0, setting.indexOf('=')), setting);
        }
        // Each entry is passed as a "--key=value" command-line argument, which Spring Boot applies
        // over the application's own properties; NONE starts no web server.
        agent = new SpringApplicationBuilder(AgentApplication.class)
                .web(WebApplicationType.NONE)
                .run(args.values().stream().map(it -> "--" + it).toArray(String[]::new));
        channel = ManagedChannelBuilder.forAddress("127.0.0.1", port).usePlaintext().build();
        return port;
    }

    /**
     * The null checks let this run twice, from an AfterEach and again from stopHosts.
     */
    protected static void stopAgent() {
        if (channel != null) {
            channel.shutdownNow();
            channel = null;
        }
        if (agent != null) {
            agent.close();
            agent = null;
        }
    }

    /**
     * The gRPC server starts once the verticles are deployed, after the context is ready.
     */
    protected static AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub stub() {
        // withWaitForReady makes calls wait for the connection instead of failing while the server
        // is still starting; the 60-second deadline bounds that wait.
        return AdbmAgentServiceGrpc.newBlockingStub(channel).withWaitForReady().withDeadlineAfter(60, TimeUnit.SECONDS);
    }

    /**
     * The random id distinguishes each request's delivery, while operationId and segmentId can be
     * chosen so that requests collide; replyTo sends asynchronous results to this class's core.
     */
    protected static Headers headers(String operationId, int segmentId) {
        return Headers.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setOperationId(operationId)
                .setClusterId(1)
                .setReplyTo(coreTarget)
                .setTarget("127.0.0.1")
                .addSegmentIds(segmentId)
                .build();
    }

    /**
     * The asynchronous result the agent delivered to the core for the request with these headers.
     */
    protected static AdbmGrpcResponse response(Headers headers) {
        // Waits up to 60 s for a delivery whose header id matches.
        return await(() -> core.delivered.stream()
                .filter(it -> it.getHeaders().getId().equals(headers.getId())).findAny().orElse(null));
    }

    protected static RowSet<Row> sql(String db, String sql) throws Exception {
        return sql(PG_PORT, db, sql);
    }

    /**
     * A separate Vertx is used for each call and closed in finally; eventually closes the
     * connection whether the query succeeds or fails.
     */
    protected static RowSet<Row> sql(int port, String db, String sql) throws Exception {
        Vertx vertx = Vertx.vertx();
        try {
            return PgConnection.connect(vertx, new PgConnectOptions()
                            .setHost("127.0.0.1").setPort(port).setUser("postgres").setDatabase(db))
                    .compose(connection -> connection.query(sql).execute().eventually(() -> connection.close()))
                    .toCompletionStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
        } finally {
            vertx.close();
        }
    }

    private static void registerCoreInEureka() throws Exception {
        // The core's gRPC port goes in the "grpc.port" metadata, the key the agent's own
        // registration is checked for in AgentApplicationTest. Because no renewals are ever sent,
        // the lease lasts 3600 s so the entry does not expire during the tests.
        String instance = """
                {"instance":{"instanceId":"test-core","hostName":"127.0.0.1","app":"%s","ipAddr":"127.0.0.1",
                "status":"UP","port":{"$":1,"@enabled":"true"},"vipAddress":"adbm-core",
                "dataCenterInfo":{"@class":"com.netflix.appinfo.InstanceInfo$DefaultDataCenterInfo","name":"MyOwn"},
                "leaseInfo":{"renewalIntervalInSecs":600,"durationInSecs":3600},
                "metadata":{"grpc.port":"%s"}}}
                """.formatted(CORE_APP_NAME, coreTarget.substring(coreTarget.indexOf(':') + 1));
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder()
                        .uri(URI.create(EurekaTestServer.url(eureka) + "apps/" + CORE_APP_NAME))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(instance))
                        .build(),
                HttpResponse.BodyHandlers.ofString());
        // Eureka answers a successful registration with 204 No Content.
        assertThat(response.statusCode()).isEqualTo(204);
    }

    protected static HttpResponse<String> eurekaGet(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder()
                        .uri(URI.create(EurekaTestServer.url(eureka) + path))
                        .header("Accept", "application/json")
                        .GET()
                        .build(),
                HttpResponse.BodyHandlers.ofString());
    }

    protected static int freePort() {
        // Port 0 lets the OS pick a free port, and try-with-resources closes the socket so the
        // caller can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike java.util.function.Supplier, this lets a poll throw checked exceptions, which await
     * treats as not ready yet.
     */
    protected interface ThrowingSupplier<T> {
        T get() throws Exception;
    }

    /**
     * Polls until the supplier gives a value, for at most 60 seconds.
     */
    protected static <T> T await(ThrowingSupplier<T> supplier) {
        // nanoTime is monotonic, so changes to the wall clock do not shorten or stretch the
        // 60-second limit.
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (System.nanoTime() < deadline) {
            try {
                T value = supplier.get();
                if (value != null) {
                    return value;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Interruption restores the flag and aborts the wait instead of polling on.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("Condition not met within 60 s");
    }
}
