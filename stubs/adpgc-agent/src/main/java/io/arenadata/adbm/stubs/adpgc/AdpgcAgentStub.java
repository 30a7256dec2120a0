// Stand-in for the ADPG cluster control agent (an outside program): serves the calls the core sends it
// (common/src/main/proto/adpgcAgentModel.proto) on the local PostgreSQL (settings through ALTER SYSTEM,
// restart through pg_ctl, health, topology), registered in Eureka as ADPGC-AGENT. It answers the core
// through AdbmManagerService.sendAgentResponse at headers.replyTo. Not part of the product.
package io.arenadata.adbm.stubs.adpgc;

import ADBM.AdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcError;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import com.google.protobuf.Empty;

import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ApplyArchiveSettingsRequest;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.AwaitClusterHealthRequest;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterMember;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterTopologyResponse;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.RestartClusterRequest;
import io.arenadata.adpgc.grpc.common.AdpgcAgentServiceGrpc;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class AdpgcAgentStub extends AdpgcAgentServiceGrpc.AdpgcAgentServiceImplBase {
    private static final Logger log = LoggerFactory.getLogger(AdpgcAgentStub.class);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Value("${adpgc.grpc-port}") private int grpcPort;
    @Value("${adpgc.scope}") private String scope;
    @Value("${adpgc.health-timeout-sec}") private int healthTimeoutSec;
    @Value("${adpgc.pg.url}") private String url;
    @Value("${adpgc.pg.username}") private String username;
    @Value("${adpgc.pg.password}") private String password;
    @Value("${eureka.instance.hostname}") private String hostName;

    public static void main(String[] args) throws InterruptedException {
        // gRPC's threads are daemons: wait for the server
        SpringApplication.run(AdpgcAgentStub.class, args).getBean(Server.class).awaitTermination();
    }

    @Bean(initMethod = "start", destroyMethod = "shutdownNow")
    Server grpcServer() {
        return ServerBuilder.forPort(grpcPort).addService(this).build();
    }

    interface Work {
        void run(Connection connection) throws Exception;
    }

    @Override
    public void applyArchiveSettings(ApplyArchiveSettingsRequest request, StreamObserver<Empty> observer) {
        acceptAndAnswer(request.getHeaders(), observer, c -> {
            setSetting(c, "archive_command", request.getArchiveCommand());
            setSetting(c, "restore_command", request.getRestoreCommand());
            if (request.getArchiveMode() == ApplyArchiveSettingsRequest.ArchiveMode.ON) {
                setSetting(c, "archive_mode", "on");
            } else if (request.getArchiveMode() == ApplyArchiveSettingsRequest.ArchiveMode.OFF) {
                setSetting(c, "archive_mode", "off");
            }
            query(c, "SELECT pg_reload_conf()");
        });
    }

    @Override
    public void restartCluster(RestartClusterRequest request, StreamObserver<Empty> observer) {
        acceptAndAnswer(request.getHeaders(), observer, c -> {
            if (!scope.isEmpty() && !scope.equals(request.getScope())) {
                throw new IllegalArgumentException("Unknown cluster scope " + request.getScope());
            }
            if (request.getIsPending()
                    && "0".equals(query(c, "SELECT count(*) FROM pg_settings WHERE pending_restart"))) {
                return;
            }
            String dataDir = query(c, "SELECT current_setting('data_directory')");
            String pgCtl = query(c, "SELECT setting FROM pg_config WHERE name = 'BINDIR'") + "/pg_ctl";
            c.close();
            List<String> command = new ArrayList<>();
            if ("root".equals(System.getProperty("user.name"))) {
                // PostgreSQL refuses to run as root: restart it as the owner of its data directory, or
                // as "postgres" of a user namespace when root owns it
                String owner = Files.getOwner(Path.of(dataDir)).getName();
                command.addAll("root".equals(owner) ? List.of("unshare", "--map-user=postgres", "--map-group=postgres")
                        : List.of("runuser", "-u", owner, "--"));
            }
            command.addAll(List.of(pgCtl, "-D", dataDir, "restart", "-m", "fast", "-w",
                    "-t", String.valueOf(healthTimeoutSec), "-l", dataDir + "/../adpgc-restart.log"));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                throw new IllegalStateException("pg_ctl restart failed: " + output.trim());
            }
        });
    }

    @Override
    public void awaitClusterHealth(AwaitClusterHealthRequest request, StreamObserver<Empty> observer) {
        acceptAndAnswer(request.getHeaders(), observer, null);
    }

    @Override
    public void getClusterTopology(Empty request, StreamObserver<ClusterTopologyResponse> observer) {
        try (Connection c = connect()) {
            boolean replica = Boolean.parseBoolean(query(c, "SELECT pg_is_in_recovery()::text"));
            observer.onNext(ClusterTopologyResponse.newBuilder()
                    .addMembers(ClusterMember.newBuilder()
                            .setName(hostName)
                            .setHost(hostName)
                            .setPort(Integer.parseInt(query(c, "SELECT current_setting('port')")))
                            .setRole(replica ? "replica" : "leader")
                            .setState("running")
                            .setTimeline(Integer.parseInt(query(c, "SELECT timeline_id FROM pg_control_checkpoint()")))
                            .setDataDir(query(c, "SELECT current_setting('data_directory')")))
                    .build());
            observer.onCompleted();
        } catch (Exception e) {
            observer.onError(Status.UNAVAILABLE.withDescription(e.getMessage()).asRuntimeException());
        }
    }

    /**
     * Acknowledges the call, then does the work and waits for a healthy leader (work null: only
     * waits), and sends the result to the core.
     */
    private void acceptAndAnswer(Headers headers, StreamObserver<Empty> observer, Work work) {
        observer.onNext(Empty.getDefaultInstance());
        observer.onCompleted();
        executor.execute(() -> {
            AdbmGrpcResponse.Builder response = AdbmGrpcResponse.newBuilder().setHeaders(headers).setSuccess(true);
            try {
                if (work != null) {
                    try (Connection c = connect()) {
                        work.run(c);
                    }
                }
                awaitHealthy();
            } catch (Exception e) {
                log.error("Request {} failed", headers.getId(), e);
                response.setSuccess(false).addError(AdbmGrpcError.newBuilder()
                        .setSegmentId(headers.getSegmentIdsCount() > 0 ? headers.getSegmentIds(0) : 0)
                        .setMessage(String.valueOf(e.getMessage())));
            }
            var channel = ManagedChannelBuilder.forTarget(headers.getReplyTo()).usePlaintext().build();
            try {
                AdbmManagerServiceGrpc.newBlockingStub(channel).sendAgentResponse(response.build());
            } catch (RuntimeException e) {
                log.error("Failed to answer request {} to {}", headers.getId(), headers.getReplyTo(), e);
            } finally {
                channel.shutdown();
            }
        });
    }

    private void awaitHealthy() throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(healthTimeoutSec);
        while (true) {
            try (Connection c = connect()) {
                if ("false".equals(query(c, "SELECT pg_is_in_recovery()::text"))) {
                    return;
                }
            } catch (SQLException e) {
                log.debug("PostgreSQL is not ready: {}", e.getMessage());
            }
            if (System.nanoTime() > deadline) {
                throw new IllegalStateException("The cluster is not healthy after " + healthTimeoutSec + " s");
            }
            Thread.sleep(500);
        }
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }

    private static void setSetting(Connection c, String name, String value) throws SQLException {
        if (!value.isEmpty()) {
            try (var statement = c.prepareStatement("SELECT format('ALTER SYSTEM SET %I = %L', ?, ?)")) {
                statement.setString(1, name);
                statement.setString(2, value);
                try (ResultSet rs = statement.executeQuery(); var alter = c.createStatement()) {
                    rs.next();
                    alter.execute(rs.getString(1));
                }
            }
        }
    }

    private static String query(Connection c, String sql) throws SQLException {
        try (var statement = c.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }
}
