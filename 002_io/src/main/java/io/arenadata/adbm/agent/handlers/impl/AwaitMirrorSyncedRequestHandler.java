/*
 * Waits until a primary segment's mirror is synced, using two checks that run in a fixed order.
 * First, a grep confirms that postgresql.auto.conf in the request's data directory contains
 * synchronous_standby_names = '*'. If it does not, the supplier's future fails before the breaker
 * is touched. Next, inside a named circuit breaker, a psql query on pg_stat_replication must print
 * "1", meaning at least one connection is in the streaming state. A request that reports no mirror
 * succeeds at once and runs no command.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.exception.CommandExecutorException;
import io.arenadata.adbm.agent.factory.CircuitBreakerFactory;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.List;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AwaitMirrorSyncedRequestHandler extends AbstractServiceHandler<AwaitMirrorSyncedRequest> {

    private final static Logger log = LoggerFactory.getLogger(AwaitMirrorSyncedRequestHandler.class);
    /**
     * Both checks are shaped to print "1" on success: the grep command echoes '1' or an empty
     * string, and the query selects the constant 1 or no row.
     */
    private final static String SUCCESS_RESULT = "1";
    private final static String CHECK_SYNCED_STANDBY_IS_AUTO_CONF_SUCCESS = "synchronous_standby_names = '*' is presented for %s in %s/postgresql.auto.conf";
    private final static String CHECK_SYNCED_STANDBY_IS_AUTO_CONF_FAILED = "synchronous_standby_names = '*' not found for %s in %s/postgresql.auto.conf";
    private final static String SUCCESS_MESSAGE = "Mirror for primary on host: %s port: %s is synced. Response code: %s ";
    private final static String FAIL_MESSAGE = "Mirror for primary on host: %s port: %s is not synced yet. Response code: %s ";
    private final static String CIRCUIT_BREAKER_NAME = "check-mirror-synced-breaker";
    private final static String EMPTY_COMMAND_MESSAGE = "No command was executed due to lack of mirror";
    private final BashCommandExecutor bashCommandExecutor;
    private final CircuitBreaker circuitBreaker;


    public AwaitMirrorSyncedRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                           final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                           final BashCommandExecutor bashCommandExecutor,
                                           CircuitBreakerFactory circuitBreakerFactory) {
        super(publisher, cacheMessageService);
        this.bashCommandExecutor = bashCommandExecutor;
        this.circuitBreaker = circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME);
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<AwaitMirrorSyncedRequest> message, Headers headers) {
        AwaitMirrorSyncedRequest request = message.body();
        log.debug("Received await mirror sync request for executing {}", message.body());

        // With no mirror there is nothing to wait for, so the supplier yields a success whose
        // payload is a note instead of command text.
        if (!request.getHasMirror()) {
            return () -> Future.succeededFuture(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                EMPTY_COMMAND_MESSAGE));
        }

        // grep -F matches the line literally, so the * is not treated as a pattern. All grep
        // output and errors are discarded, so a missing file prints an empty string just like a
        // missing line.
        String checkSyncedStandbyInAutoConfCommand = String.format("grep -F \"synchronous_standby_names = '*'\" %s > /dev/null 2>&1 && echo '1' || echo ''",
            shellQuote(request.getDataDir() + "/postgresql.auto.conf"));

        // PGOPTIONS sets gp_session_role=utility for this one session. The host is shell-quoted,
        // while the port is formatted as a number with %d and needs no quoting.
        String checkStatReplicationCommand = String.format(
            "PGOPTIONS=\"-c gp_session_role=utility\" psql -h %s -p %d -d postgres -Atc \"select 1 from pg_stat_replication where state='streaming' limit 1;\";",
            shellQuote(String.valueOf(request.getHost())),
            request.getPort());
        // Only the replication query runs under the breaker, so a failed config check ends the
        // supplier's future directly without being recorded as a breaker failure.
        return () -> checkSyncedStandbyInAutoConf(checkSyncedStandbyInAutoConfCommand, request)
            .compose(v -> circuitBreaker.execute(promise -> bashCommandExecutor.execute(checkStatReplicationCommand)
                .map(result -> {
                    if (SUCCESS_RESULT.equals(result)) {
                        log.info(String.format(SUCCESS_MESSAGE, request.getHost(), request.getPort(), result));
                        // The success response lists both commands in the order they ran.
                        return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                            List.of(checkSyncedStandbyInAutoConfCommand, checkStatReplicationCommand));
                    }
                    log.debug(String.format(FAIL_MESSAGE, request.getHost(), request.getPort(), result));
                    // Throwing inside map fails the breaker promise, which is how a not-yet-synced
                    // mirror is reported.
                    throw new CommandExecutorException(1, String.format(FAIL_MESSAGE, request.getHost(), request.getPort(), result));
                })
                .onComplete(promise)));
    }

    /**
     * Turns the grep output into a Future<Void>. It succeeds on "1". Any other output is logged at
     * error level and fails with CommandExecutorException, which stops the compose chain in the
     * supplier.
     */
    private Future<Void> checkSyncedStandbyInAutoConf(String command, AwaitMirrorSyncedRequest request) {
        return bashCommandExecutor.execute(command)
            .compose(firstResult -> {
                if (SUCCESS_RESULT.equals(firstResult)) {
                    log.info(String.format(CHECK_SYNCED_STANDBY_IS_AUTO_CONF_SUCCESS, request.getHost(), request.getDataDir()));
                    return Future.succeededFuture();
                }
                String errorMessage = String.format(CHECK_SYNCED_STANDBY_IS_AUTO_CONF_FAILED, request.getHost(), request.getDataDir());
                log.error(errorMessage);
                return Future.failedFuture(new CommandExecutorException(1, errorMessage));
            });
    }

    /**
     * Same single-quote escaping as the other handlers: embedded quotes become '"'"' so the value
     * stays one shell word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.AWAIT_MIRROR_SYNCED;
    }
}
