/*
 * Starts Postgres on the master data directory with pg_ctl, then uses a circuit breaker to confirm
 * that the cluster has reached the state named in the request. The data directory, the command and
 * the expected state are computed when getExecutableFunction is called. The supplier runs the
 * shell command through BashCommandExecutor and only afterwards checks ClusterStateService. The
 * circuit breaker is created once per handler from CircuitBreakerFactory under a fixed name, so
 * every request this handler serves shares its state.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;
import ADBM.common.StartPostgresRequest;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.factory.CircuitBreakerFactory;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.common.ClusterStateService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.model.cluster.DatabaseClusterState;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class StartPostgresHandler extends AbstractServiceHandler<StartPostgresRequest> {
    /**
     * Error code carried by the exception that tells the circuit breaker the cluster has not yet
     * reached the expected state.
     */
    private static final int ERROR_CODE = 1;
    private static final String SUCCESS_MESSAGE = "Postgres is ready.";
    private static final String FAIL_MESSAGE = "Postgres is not ready yet. ";
    private static final String CIRCUIT_BREAKER_NAME = "check-segment-started-breaker";
    private final BashCommandExecutor bashCommandExecutor;
    private final ClusterStateService clusterStateService;
    /**
     * A single breaker instance held for the handler's lifetime; its open or closed state carries
     * over between requests.
     */
    private final CircuitBreaker circuitBreaker;

    public StartPostgresHandler(
            final AdbmGrpcResponsePublisher publisher,
            final CacheMessageService<String, MessageContext<String>> cacheMessageService,
            final BashCommandExecutor bashCommandExecutor,
            final ClusterStateService clusterStateService,
            final CircuitBreakerFactory circuitBreakerFactory) {
        super(publisher, cacheMessageService);
        this.bashCommandExecutor = bashCommandExecutor;
        this.clusterStateService = clusterStateService;
        this.circuitBreaker = circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME);
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<StartPostgresRequest> message,
                                                                       Headers headers) {
        StartPostgresRequest request = message.body();
        // These values are computed eagerly, outside the supplier, so a checked exception from
        // getMasterDataDir is thrown by this method itself and does not arrive as a failed future.
        val masterDataDir = getMasterDataDir();
        // -w makes pg_ctl wait for startup to finish and -t 10 limits that wait to 10 seconds; for
        // a data directory /data/master the command is pg_ctl -D /data/master start -w -t 10.
        val command = String.format("pg_ctl -D %s start -w -t 10", masterDataDir);
        // An unknown state value makes orElseThrow throw NoSuchElementException straight out of
        // getExecutableFunction, before any supplier exists.
        val expectedState = DatabaseClusterState.getByValue(request.getState())
                .orElseThrow();

        // The circuit breaker retries until the cluster reaches the requested state
        return () -> bashCommandExecutor.execute(command)
                .compose(commandResult ->
                        circuitBreaker.execute(promise -> {
                            // Each attempt reads the cluster state again; an empty Optional counts
                            // as not ready. The command result is not inspected, and the check is
                            // reached only if the command future succeeded.
                            val clusterState = clusterStateService.getClusterState();
                            if (clusterState.isPresent() && clusterState.get().equals(expectedState)) {
                                log.info(SUCCESS_MESSAGE);
                                // The success response is built from the request headers and the
                                // pg_ctl command string.
                                promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(headers, command));
                            } else {
                                log.debug(FAIL_MESSAGE);
                                // Failing the promise makes the circuit breaker record this
                                // attempt as a failure, and any further attempts depend on how the
                                // factory configured the breaker.
                                promise.fail(new CommandExecutorException(ERROR_CODE, FAIL_MESSAGE));
                            }
                        }));
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.START_POSTGRES;
    }

    @SneakyThrows
    private String getMasterDataDir() {
        return clusterStateService.getMasterDataDir();
    }
}
