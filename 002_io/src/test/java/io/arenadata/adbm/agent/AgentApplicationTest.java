/*
 * Runs the whole agent against Eureka, PostgreSQL and the FakeCore that AgentTestBase starts. The
 * first test covers synchronous gRPC answers and the agent's own Eureka registration. The second
 * follows an asynchronous command until its result reaches the core. The third fills a segment
 * with one operation, checks that a second request for that segment is refused, restarts the agent
 * and checks that the first result is delivered again. Each test starts its own agent and the
 * AfterEach hook stops it.
 */
package io.arenadata.adbm.agent;

import ADBM.AdbmAgentServiceGrpc;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterInfoResponse;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.GetControlDataRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import com.google.protobuf.Empty;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Starts the agent as its main class does, with the hosts of {@link AgentTestBase}.
 */
class AgentApplicationTest extends AgentTestBase {
    @AfterEach
    void stopAgentAfterTest() {
        // The agent and channel are static in the base class, so stopping after every test keeps
        // the next test from reusing a context that is already started.
        stopAgent();
    }

    @Test
    void registersInEurekaAndAnswersSynchronousCalls() throws Exception {
        // The returned gRPC port is the value the agent is expected to publish in its Eureka
        // metadata.
        int port = startAgent();
        AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub stub = stub();

        // The database is created once per class in AgentTestBase.startHosts, so the agent has to
        // list it among the server's databases.
        assertThat(stub.getDatabases(Empty.getDefaultInstance()).getDatabasesList()).contains(database);
        ClusterInfoResponse clusterInfo = stub.getClusterInfo(ClusterInfoRequest.newBuilder().setType(CommandType.SQL).build());
        assertThat(clusterInfo.getVersion()).startsWith("PostgreSQL");
        assertThat(clusterInfo.getStatus()).isEqualTo(ClusterStatus.CLUSTER_UP);

        // Registration happens asynchronously, so Eureka is polled until the app is listed with
        // status UP.
        String registered = await(() -> {
            // URLEncoder encodes the space as "+", which is not a space in a URL path, so "ADBM
            // AGENT" becomes "ADBM+AGENT" and then "ADBM%20AGENT".
            HttpResponse<String> response = eurekaGet("apps/" + URLEncoder.encode("ADBM AGENT", StandardCharsets.UTF_8).replace("+", "%20"));
            return response.statusCode() == 200 && response.body().contains("\"UP\"") ? response.body() : null;
        });
        assertThat(registered).contains("\"grpc.port\":\"" + port + "\"").contains("agent-test-cluster");
    }

    @Test
    void deliversAsynchronousResultToTheCore() {
        startAgent();
        // Segment id -1 is used for this request.
        Headers headers = headers("async-operation", -1);

        stub().executeCommand(CommandRequest.newBuilder()
                .setHeaders(headers)
                .setType(CommandType.SQL)
                .addCommand("select 42 as answer")
                .build());

        // executeCommand's own reply is ignored; the result is checked only once it arrives in
        // core.delivered.
        AdbmGrpcResponse response = response(headers);
        assertThat(response.getSuccess()).isTrue();
        assertThat(response.getJsonBody()).contains("answer").contains("42");

        // a manager node that Eureka doesn't list: the result goes to any listed one
        Headers unknownReplyTo = headers("async-operation-2", -1).toBuilder().setReplyTo("unknown-core:1").build();
        stub().executeCommand(CommandRequest.newBuilder()
                .setHeaders(unknownReplyTo)
                .setType(CommandType.SQL)
                .addCommand("select 1")
                .build());
        // A response that never arrives makes await throw after 60 s, which fails the test.
        response(unknownReplyTo);
    }

    @Test
    void refusesSecondRequestForSegmentInProgressAndReplaysCachedRequestAfterRestart() {
        // Deliveries are recorded in core.attempts while accepting is false, but the test expects
        // them not to appear in core.delivered, which keeps the first operation's result pending.
        core.accepting = false;
        try {
            startAgent();
            Headers first = headers("cached-operation", 0);
            // Both requests share the operation id and segment 0 but carry different header ids,
            // which is how their deliveries are told apart.
            Headers second = headers("cached-operation", 0);
            AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub stub = stub();

            stub.getControlData(controlDataRequest(first));
            // Waiting for the first delivery attempt makes sure the first operation is already
            // running before the second request arrives.
            await(() -> core.attempts.stream().anyMatch(it -> it.getHeaders().getId().equals(first.getId())) ? true : null);
            stub.getControlData(controlDataRequest(second));
            AdbmGrpcResponse refused = await(() -> core.attempts.stream()
                    .filter(it -> it.getHeaders().getId().equals(second.getId())).findAny().orElse(null));
            assertThat(refused.getSuccess()).isFalse();
            // The refusal reaches the core as an unsuccessful response with this message, not as a
            // gRPC error.
            assertThat(refused.getErrorList()).anyMatch(error -> error.getMessage().contains("There is running operationId cached-operation"));

            stopAgent();
            core.accepting = true;
            startAgent();

            // The pending result of the first request must be delivered by the new agent, so it
            // has to outlive the restart.
            AdbmGrpcResponse replayed = response(first);
            assertThat(replayed.getHeaders().getOperationId()).isEqualTo("cached-operation");
            // The refusal of the second request was only attempted while deliveries were refused,
            // and it must not be replayed after the restart.
            assertThat(core.delivered).noneMatch(it -> it.getHeaders().getId().equals(second.getId()));
        } finally {
            // core is shared by the whole class, so accepting is restored even when an assertion
            // fails.
            core.accepting = true;
        }
    }

    private GetControlDataRequest controlDataRequest(Headers headers) {
        return GetControlDataRequest.newBuilder()
                .setHeaders(headers)
                .setSegmentId(0)
                .setRole("p")
                .setDataDir(home.resolve("no-data-dir").toString())
                .build();
    }
}
