/*
 * Handles a request to create a stream configuration file by delegating to
 * CreateStreamPgBackRestConfigFileService. getExecutableFunction gives the base class a supplier;
 * invoking it starts the service and returns a future completed from the service's own result.
 * Nothing is cached first, so invoking the supplier again calls the service again. An exception
 * thrown before the service future exists is caught, logged together with the headers, and becomes
 * a failed future. getOperation binds the handler to CREATE_STREAM_PGBACKREST_CONFIG_FILE.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.CreateStreamPgBackRestConfigFileService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreateStreamPgBackRestConfigFileServiceHandler
        extends AbstractServiceHandler<CreateStreamConfigFileRequest> {
    private static final Logger log = LoggerFactory.getLogger(CreateStreamPgBackRestConfigFileServiceHandler.class);
    private final CreateStreamPgBackRestConfigFileService createStreamPgBackRestConfigFileService;

    @Autowired
    public CreateStreamPgBackRestConfigFileServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                                          final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                                          final CreateStreamPgBackRestConfigFileService createStreamPgBackRestConfigFileService) {
        super(publisher, cacheMessageService);
        this.createStreamPgBackRestConfigFileService = createStreamPgBackRestConfigFileService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CreateStreamConfigFileRequest> message,
                                                                 Headers headers) {
        // Each call of the supplier creates a new promise, so the work is neither shared nor
        // memoised between calls.
        return () -> Future.future(p -> {
            try {
                CreateStreamConfigFileRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // onComplete(p) copies the success or failure of the service future into the
                // promise.
                createStreamPgBackRestConfigFileService.execute(request).onComplete(p);
            } catch (Exception e) {
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                p.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.CREATE_STREAM_PGBACKREST_CONFIG_FILE;
    }
}
