/*
 * Checks whether the database cluster state reported by pg_controldata contains a requested state
 * text, and answers with a success response or a failure. The shell command is built once per
 * message, and the returned supplier runs it through a named circuit breaker each time it is
 * invoked. A mismatch is turned into an exception, so the breaker and the base service handler
 * treat it as a failed execution.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.AwaitDatabaseStateRequest;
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

/**
 * Обработчик operation'а AWAIT_DATABASE_STATE
 */
@Component
public class AwaitDatabaseStateRequestHandler extends AbstractServiceHandler<AwaitDatabaseStateRequest> {
    private static final Logger log = LoggerFactory.getLogger(AwaitDatabaseStateRequestHandler.class);
    private static final String SUCCESS_MESSAGE = "Expected database state: %s. Response code: %s ";
    private static final String FAIL_MESSAGE = "Database state is not %s. Response code: %s ";
    private static final String CIRCUIT_BREAKER_NAME = "database-state-breaker";
    private final BashCommandExecutor bashCommandExecutor;
    private final CircuitBreaker circuitBreaker;

    public AwaitDatabaseStateRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                            final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                            final BashCommandExecutor bashCommandExecutor,
                                            CircuitBreakerFactory circuitBreakerFactory) {
        super(publisher, cacheMessageService);
        this.bashCommandExecutor = bashCommandExecutor;
        // The breaker is created by the factory under a fixed name, so its behaviour depends on
        // how the factory configures that name.
        this.circuitBreaker = circuitBreakerFactory.createCircuitBreaker(CIRCUIT_BREAKER_NAME);
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<AwaitDatabaseStateRequest> message,
                                                                       Headers headers) {
        AwaitDatabaseStateRequest request = message.body();
        log.debug("Received await database state request for executing {}", message.body());
        // Экранируем одинарные кавычки, чтобы значение состояния не вышло за пределы аргумента grep
        String escapedState = request.getState().replace("'", "'\\''");
        // grep -q prints nothing and the trailing echo prints its exit status, so the command's
        // output is that status text: 0 when the state line contains the value and non-zero
        // otherwise. For example, state "in production" yields grep -q 'in production'.
        String command = String.format("pg_controldata -D $PGDATA | grep 'Database cluster state' | grep -q '%s'; echo $?", escapedState);
        return () -> circuitBreaker.execute(promise ->
                bashCommandExecutor.execute(command)
                        .map(result -> {
                            // Only the exact text "0" counts as a match. Any other output,
                            // including output with extra whitespace, takes the failure branch.
                            if ("0".equals(result)) {
                                log.info(String.format(SUCCESS_MESSAGE, request.getState(), result));
                                // The success response carries the executed command text.
                                return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), command);
                            } else {
                                log.debug(String.format(FAIL_MESSAGE, request.getState(), result));
                                // Throwing inside map fails the mapped future, which onComplete
                                // passes to the breaker's promise, so the breaker records a failed
                                // execution.
                                throw new CommandExecutorException(1, String.format(FAIL_MESSAGE, request.getState(), result));
                            }
                        }).onComplete(promise)
        );
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.AWAIT_DATABASE_STATE;
    }
}
