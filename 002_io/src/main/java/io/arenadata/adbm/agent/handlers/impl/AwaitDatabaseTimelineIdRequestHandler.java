/*
 * Checks whether the local database reports a requested timeline id and answers with a gRPC
 * response. A shell command is built from the request's port and timeline id. The bash executor
 * runs it inside a named circuit breaker. Output "0" becomes a success response, and any other
 * output becomes a CommandExecutorException that fails the breaker's promise. The command string
 * is built once per message, but each call of the returned supplier runs it again through the
 * breaker.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.AwaitDatabaseTimelineIdRequest;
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

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AwaitDatabaseTimelineIdRequestHandler extends AbstractServiceHandler<AwaitDatabaseTimelineIdRequest> {

    private final static Logger log = LoggerFactory.getLogger(AwaitDatabaseTimelineIdRequestHandler.class);
    private final static String SUCCESS_MESSAGE = "Expected database timeline Id: %s. Response code: %s ";
    private final static String FAIL_MESSAGE = "Database timeline Id is not %s. Response code: %s ";
    private final static String CIRCUIT_BREAKER_NAME = "database-cluster-state-breaker";
    private final BashCommandExecutor bashCommandExecutor;
    private final CircuitBreaker circuitBreaker;

    public AwaitDatabaseTimelineIdRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                                 final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                                 final BashCommandExecutor bashCommandExecutor,
                                                 CircuitBreakerFactory circuitBreakerFactory) {
        super(publisher, cacheMessageService);
        this.bashCommandExecutor = bashCommandExecutor;
        // The breaker is created once, in the constructor, so every request handled by this
        // instance goes through the same breaker object.
        this.circuitBreaker = circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME);
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<AwaitDatabaseTimelineIdRequest> message, Headers headers) {
        AwaitDatabaseTimelineIdRequest request = message.body();
        log.debug("Received await timeline Id request for executing {}", message.body());

        // psql prints only the bare value (-A unaligned, -t tuples only), grep -q -x matches it
        // against the whole line, and echo $? prints grep's exit status. For example, timeline 3
        // with psql printing 3 gives "0"; a different value or a psql error gives "1".
        final String command = String.format(
            "psql -d postgres -p %d -Atc 'SELECT timeline_id FROM pg_control_checkpoint();'  | grep -q -x %s; echo $?",
            request.getPort(),
            shellQuote(String.valueOf(request.getTimelineId())));

        // The mapped future completes the breaker promise, so a thrown mismatch fails that promise
        // and is counted by the breaker as a failure.
        return () -> circuitBreaker.execute(promise -> bashCommandExecutor.execute(command)
            .map(result -> {
                if ("0".equals(result)) {
                    log.info(String.format(SUCCESS_MESSAGE,
                        request.getTimelineId(),
                        result));
                    // The success response carries the executed command text rather than its
                    // output.
                    return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), command);
                }
                log.debug(String.format(FAIL_MESSAGE, request.getTimelineId(), result));
                // Both placeholders of FAIL_MESSAGE are filled, so the exception text includes the
                // raw result the executor returned.
                throw new CommandExecutorException(1, String.format(FAIL_MESSAGE,
                    request.getTimelineId()
                    , result));

            })
            .onComplete(promise));
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '"'"' (close,
     * double-quoted quote, reopen), so the shell reads one literal word; e.g. a'b becomes
     * 'a'"'"'b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.AWAIT_DATABASE_TIMELINE_ID;
    }
}
