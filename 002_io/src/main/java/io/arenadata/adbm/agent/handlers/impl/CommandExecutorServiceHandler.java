/*
 * Executes a command request by passing the message body straight to the injected
 * OperationExecutor for CommandRequest and completing the promise with its future. No caching step
 * is performed before execution.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CommandRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.OperationExecutor;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service handler for execute command request
 */
@Component
public class CommandExecutorServiceHandler extends AbstractServiceHandler<CommandRequest> {
    private static final Logger log = LoggerFactory.getLogger(CommandExecutorServiceHandler.class);
    /**
     * Spring selects the OperationExecutor bean whose generic type is CommandRequest for this
     * field.
     */
    private final OperationExecutor<CommandRequest> operationExecutor;

    @Autowired
    public CommandExecutorServiceHandler(AdbmGrpcResponsePublisher publisher,
                                         OperationExecutor<CommandRequest> operationExecutor,
                                         CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.operationExecutor = operationExecutor;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CommandRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                CommandRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // The executor's result or failure is forwarded unchanged. Only exceptions thrown
                // synchronously by execute or by reading the body reach the catch block.
                operationExecutor.execute(request).onComplete(promise);
            } catch (Exception e) {
                // The headers and message are joined into the text, and the exception is passed
                // separately so its stack trace is logged.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        // This constant is the operation key this handler answers to.
        return AgentOperation.EXECUTE_COMMAND;
    }
}
