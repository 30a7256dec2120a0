package io.arenadata.adbm.agent;

import ADBM.AdbmAgentServiceGrpc;
import io.arenadata.adbm.eureka.EurekaTestServer;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterInfoResponse;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.GetControlDataRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import com.google.protobuf.Empty;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.vertx.core.Vertx;
import io.vertx.pgclient.PgConnectOptions;
import io.vertx.pgclient.PgConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Starts the agent as its main class does, against a PostgreSQL the test creates a database in, an
 * in-test Eureka server and a stand-in for the core's manager service registered there.
 */
class AgentApplicationTest {
    private static final String CORE_APP_NAME = "ADBM-TEST-CORE";
    private static final int PG_PORT = Integer.parseInt(Optional.ofNullable(System.getenv("ADBM_TEST_PG_PORT")).orElse("55432"));

    private static ConfigurableApplicationContext eureka;
    private static FakeCore core;
    private static String coreTarget;
    private static String database;
    private static Path home;

    private ConfigurableApplicationContext agent;
    private ManagedChannel channel;

    @BeforeAll
    static void startHosts() throws Exception {
        eureka = EurekaTestServer.start();
        core = new FakeCore();
        coreTarget = "127.0.0.1:" + core.start();
        registerCoreInEureka();
        database = "agent_test_" + UUID.randomUUID().toString().replace("-", "");
        executeSql("create database " + database);
        home = Files.createTempDirectory("adbm-agent-test");
    }

    @AfterAll
    static void stopHosts() throws Exception {
        core.stop();
        eureka.close();
        executeSql("drop database if exists " + database);
    }

    @AfterEach
    void stopAgent() {
        if (channel != null) {
            channel.shutdownNow();
        }
        if (agent != null) {
            agent.close();
        }
    }

    @Test
    void registersInEurekaAndAnswersSynchronousCalls() throws Exception {
        int port = startAgent();
        AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub stub = stub();

        assertThat(stub.getDatabases(Empty.getDefaultInstance()).getDatabasesList()).contains(database);
        ClusterInfoResponse clusterInfo = stub.getClusterInfo(ClusterInfoRequest.newBuilder().setType(CommandType.SQL).build());
        assertThat(clusterInfo.getVersion()).startsWith("PostgreSQL");
        assertThat(clusterInfo.getStatus()).isEqualTo(ClusterStatus.CLUSTER_UP);

        String registered = await(() -> {
            HttpResponse<String> response = eurekaGet("apps/" + URLEncoder.encode("ADBM AGENT", StandardCharsets.UTF_8).replace("+", "%20"));
            return response.statusCode() == 200 && response.body().contains("\"UP\"") ? response.body() : null;
        });
        assertThat(registered).contains("\"grpc.port\":\"" + port + "\"").contains("agent-test-cluster");
    }

    @Test
    void deliversAsynchronousResultToTheCore() {
        startAgent();
        Headers headers = headers("async-operation", -1);

        stub().executeCommand(CommandRequest.newBuilder()
                .setHeaders(headers)
                .setType(CommandType.SQL)
                .addCommand("select 42 as answer")
                .build());

        AdbmGrpcResponse response = await(() -> core.delivered.stream()
                .filter(it -> it.getHeaders().getId().equals(headers.getId())).findAny().orElse(null));
        assertThat(response.getSuccess()).isTrue();
        assertThat(response.getJsonBody()).contains("answer").contains("42");

        // a manager node that Eureka doesn't list: the result goes to any listed one
        Headers unknownReplyTo = headers("async-operation-2", -1).toBuilder().setReplyTo("unknown-core:1").build();
        stub().executeCommand(CommandRequest.newBuilder()
                .setHeaders(unknownReplyTo)
                .setType(CommandType.SQL)
                .addCommand("select 1")
                .build());
        await(() -> core.delivered.stream().filter(it -> it.getHeaders().getId().equals(unknownReplyTo.getId())).findAny().orElse(null));
    }

    @Test
    void refusesSecondRequestForSegmentInProgressAndReplaysCachedRequestAfterRestart() {
        core.accepting = false;
        try {
            startAgent();
            Headers first = headers("cached-operation", 0);
            Headers second = headers("cached-operation", 0);
            AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub stub = stub();

            stub.getControlData(controlDataRequest(first));
            await(() -> core.attempts.stream().anyMatch(it -> it.getHeaders().getId().equals(first.getId())) ? true : null);
            stub.getControlData(controlDataRequest(second));
            AdbmGrpcResponse refused = await(() -> core.attempts.stream()
                    .filter(it -> it.getHeaders().getId().equals(second.getId())).findAny().orElse(null));
            assertThat(refused.getSuccess()).isFalse();
            assertThat(refused.getErrorList()).anyMatch(error -> error.getMessage().contains("There is running operationId cached-operation"));

            channel.shutdownNow();
            agent.close();
            core.accepting = true;
            startAgent();

            AdbmGrpcResponse replayed = await(() -> core.delivered.stream()
                    .filter(it -> it.getHeaders().getId().equals(first.getId())).findAny().orElse(null));
            assertThat(replayed.getHeaders().getOperationId()).isEqualTo("cached-operation");
            assertThat(core.delivered).noneMatch(it -> it.getHeaders().getId().equals(second.getId()));
        } finally {
            core.accepting = true;
        }
    }

    /**
     * The gRPC server starts once the verticles are deployed, after the context is ready.
     */
    private AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub stub() {
        return AdbmAgentServiceGrpc.newBlockingStub(channel).withWaitForReady().withDeadlineAfter(60, TimeUnit.SECONDS);
    }

    private GetControlDataRequest controlDataRequest(Headers headers) {
        return GetControlDataRequest.newBuilder()
                .setHeaders(headers)
                .setSegmentId(0)
                .setRole("p")
                .setDataDir(home.resolve("no-data-dir").toString())
                .build();
    }

    private static Headers headers(String operationId, int segmentId) {
        return Headers.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setOperationId(operationId)
                .setClusterId(1)
                .setReplyTo(coreTarget)
                .setTarget("127.0.0.1")
                .addSegmentIds(segmentId)
                .build();
    }

    private int startAgent() {
        int port = freePort();
        agent = new SpringApplicationBuilder(AgentApplication.class)
                .web(WebApplicationType.NONE)
                .run(
                        "--ADBM_AGENT_HOME=" + home,
                        "--agent.cluster-name=agent-test-cluster",
                        "--compatibility.product=ADPG",
                        "--adbm-core.app-name=" + CORE_APP_NAME,
                        "--server.grpc.host=127.0.0.1",
                        "--server.grpc.port=" + port,
                        "--server.pg.host=127.0.0.1",
                        "--server.pg.port=" + PG_PORT,
                        "--server.pg.username=postgres",
                        "--server.update-manager-servers-delay=200",
                        "--server.vertx.circuitbreakers.grpc.retry-policy=200",
                        "--server.vertx.circuitbreakers.grpc.timeout=5000",
                        "--eureka.client.service-url.defaultZone=" + EurekaTestServer.url(eureka),
                        "--eureka.client.registry-fetch-interval-seconds=1",
                        // the in-test server puts Jersey on the class path; the agent's own transport is RestTemplate
                        "--eureka.client.jersey.enabled=false",
                        "--eureka.instance.hostname=127.0.0.1");
        channel = ManagedChannelBuilder.forAddress("127.0.0.1", port).usePlaintext().build();
        return port;
    }

    private static void registerCoreInEureka() throws Exception {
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
        assertThat(response.statusCode()).isEqualTo(204);
    }

    private static HttpResponse<String> eurekaGet(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder()
                        .uri(URI.create(EurekaTestServer.url(eureka) + path))
                        .header("Accept", "application/json")
                        .GET()
                        .build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static void executeSql(String sql) throws Exception {
        Vertx vertx = Vertx.vertx();
        try {
            PgConnection.connect(vertx, new PgConnectOptions()
                            .setHost("127.0.0.1").setPort(PG_PORT).setUser("postgres").setDatabase("postgres"))
                    .compose(connection -> connection.query(sql).execute().eventually(() -> connection.close()))
                    .toCompletionStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
        } finally {
            vertx.close();
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface ThrowingSupplier<T> {
        T get() throws Exception;
    }

    /**
     * Polls until the supplier gives a value, for at most 60 seconds.
     */
    private static <T> T await(ThrowingSupplier<T> supplier) {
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
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("Condition not met within 60 s");
    }
}
