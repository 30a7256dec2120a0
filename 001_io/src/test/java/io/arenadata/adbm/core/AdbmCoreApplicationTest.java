/*
 * Boots the full Spring context of AdbmCoreApplication against the PgTestBase database, with newly
 * picked ports for the UI API, the public API and gRPC, so that real clients can reach it. A
 * cluster row is inserted once before the tests. One test drives the UI API's feature endpoints
 * over HTTP and checks both success and error answers. The other calls the manager service over
 * gRPC and checks that the calls reach the mocked agent response handler and the cluster issue
 * table. Registering with and fetching from the service registry are turned off.
 */
package io.arenadata.adbm.core;

import ADBM.AdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.Headers;
import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.service.grpc.AgentResponseHandler;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoBean;

import static io.arenadata.adbm.db.model.tables.Cluster.CLUSTER;
import static io.arenadata.adbm.db.model.tables.ClusterFeatureMap.CLUSTER_FEATURE_MAP;
import static io.arenadata.adbm.db.model.tables.ClusterIssue.CLUSTER_ISSUE;
import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

/**
 * The core started as its start class does it, against its own database: the UI API over HTTP
 * and the manager service over gRPC.
 */
@SpringBootTest(classes = AdbmCoreApplication.class, properties = {
        "logging.file.name=target/adbm-core-test.log",
        "eureka.client.register-with-eureka=false",
        "eureka.client.fetch-registry=false"})
@DirtiesContext
class AdbmCoreApplicationTest extends PgTestBase {
    // Ports are chosen when the class loads, before the context starts, so the dynamic properties
    // and the test clients agree on them.
    private static final int UI_PORT = freePort();
    private static final int PUBLIC_PORT = freePort();
    private static final int GRPC_PORT = freePort();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    // Static because the @BeforeAll method that sets it runs before any test instance exists.
    private static int clusterId;

    // Replaced by a Mockito mock, so the gRPC test can verify the call without running the real
    // handling.
    @MockitoBean
    private AgentResponseHandler agentResponseHandler;
    @Autowired
    private ApplicationInfoManager applicationInfoManager;

    // Points the application at the test database and the ports chosen above; the suppliers are
    // read when the context is built.
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("server.pg.jdbc-url", () -> pgProperties.getJdbcUrl());
        registry.add("server.api.binary-backup-ui.port", () -> UI_PORT);
        registry.add("server.api.logical-backup-public.port", () -> PUBLIC_PORT);
        registry.add("server.grpc.port", () -> GRPC_PORT);
    }

    // Runs once for the class. The update gives the cluster a type, version values and a random
    // GUID, and the gRPC test later sends that GUID back.
    @BeforeAll
    static void cluster() {
        clusterId = insertCluster("adb1");
        dsl.update(CLUSTER).set(CLUSTER.TYPE, io.arenadata.adbm.db.model.enums.ClusterType.ADB)
                .set(CLUSTER.VERSION, "6.27.1").set(CLUSTER.MAJOR_VERSION, 6)
                .set(CLUSTER.GUID, UUID.randomUUID()).where(CLUSTER.ID.eq(clusterId)).execute();
    }

    @Test
    void servesTheFeatureOperationsOverHttp() throws Exception {
        // The chosen ports must also be published in the instance metadata under these keys, as
        // strings.
        assertThat(applicationInfoManager.getInfo().getMetadata())
                .containsEntry("grpc.port", String.valueOf(GRPC_PORT))
                .containsEntry("logical-backup-public-api.http.port", String.valueOf(PUBLIC_PORT));

        // Four features in total and two for this cluster are expected; the first of the cluster's
        // features is then enabled.
        HttpResponse<String> all = call("GET", "/api/v1/features", null);
        assertThat(all.statusCode()).isEqualTo(200);
        assertThat(new JsonArray(all.body())).hasSize(4);

        JsonArray features = new JsonArray(call("GET", "/api/v1/clusters/" + clusterId + "/features", null).body());
        assertThat(features).hasSize(2);
        int featureId = features.getJsonObject(0).getInteger("id");

        // A POST of one {id, isEnabled} item answers 201 with both features listed, and the
        // database row for that feature must now hold true.
        HttpResponse<String> toggled = call("POST", "/api/v1/clusters/" + clusterId + "/features",
                new JsonArray().add(new JsonObject().put("id", featureId).put("isEnabled", true)).encode());
        assertThat(toggled.statusCode()).isEqualTo(201);
        assertThat(new JsonArray(toggled.body())).hasSize(2);
        assertThat(dsl.fetchValue(CLUSTER_FEATURE_MAP.VALUE, CLUSTER_FEATURE_MAP.FEATURE_ID.eq(featureId))).isTrue();

        // An unknown cluster must give 404 with the API_CLUSTER_NOT_FOUND code. Truncated JSON and
        // an unknown feature id must both give 400.
        HttpResponse<String> unknownCluster = call("GET", "/api/v1/clusters/999999/features", null);
        assertThat(unknownCluster.statusCode()).isEqualTo(404);
        assertThat(new JsonObject(unknownCluster.body()).getString("code")).isEqualTo("API_CLUSTER_NOT_FOUND");
        assertThat(call("POST", "/api/v1/clusters/" + clusterId + "/features", "{\"id\":").statusCode()).isEqualTo(400);
        assertThat(call("POST", "/api/v1/clusters/" + clusterId + "/features", "[{\"id\":999999,\"isEnabled\":true}]")
                .statusCode()).isEqualTo(400);
    }

    @Test
    void managerServiceCallsReachTheirServices() {
        // Plaintext channel to the test's gRPC port, shut down in the finally block whatever the
        // outcome.
        ManagedChannel channel = ManagedChannelBuilder.forAddress("127.0.0.1", GRPC_PORT).usePlaintext().build();
        try {
            AdbmManagerServiceGrpc.AdbmManagerServiceBlockingStub stub = AdbmManagerServiceGrpc.newBlockingStub(channel);
            String operationId = UUID.randomUUID().toString();
            stub.sendAgentResponse(AdbmGrpcResponse.newBuilder()
                    .setHeaders(Headers.newBuilder().setOperationId(operationId)).setSuccess(true).build());
            // The handler may run after the call returns, so Mockito waits up to 5000 ms for a
            // call carrying the same operation id.
            verify(agentResponseHandler, timeout(5000)).handle(argThat(r -> r.getHeaders().getOperationId().equals(operationId)));

            // The issue is addressed by the cluster's GUID, read back from the row set up in
            // cluster().
            String guid = dsl.fetchValue(CLUSTER.GUID, CLUSTER.ID.eq(clusterId)).toString();
            stub.addClusterIssue(ClusterIssueRequest.newBuilder().setClusterGuid(guid).setReason("archive-push failed").build());
            // The call must have stored an archiving_failure issue whose details are the reason
            // that was sent.
            assertThat(dsl.fetchValue(CLUSTER_ISSUE.DETAILS, CLUSTER_ISSUE.ID.eq(clusterId)
                    .and(CLUSTER_ISSUE.ISSUE_TYPE.eq(ClusterIssueType.archiving_failure)))).isEqualTo("archive-push failed");
        } finally {
            channel.shutdownNow();
        }
    }

    /**
     * Waits for the verticles, which are deployed once the application is ready.
     */
    private static HttpResponse<String> call(String method, String path, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + UI_PORT + path))
                .header("X-ADBM-USER", "admin")
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build();
        // Only connection failures are retried, every 200 ms. The 51st failure, about 10 s after
        // the first, is rethrown. Any response, error statuses included, is returned at once.
        for (int attempt = 0; ; attempt++) {
            try {
                return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            } catch (IOException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    // Binding port 0 lets the OS pick a free port, which is released when the socket closes so the
    // application can bind it.
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
