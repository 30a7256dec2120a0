/*
 * Bridges a request to create backup configuration files from the event bus to
 * CreateBackupPgBackRestConfigFileService. The base class receives a supplier from
 * getExecutableFunction, so the service call happens only when that supplier is invoked, and each
 * invocation makes its own promise. The service future's result, success or failure, is copied
 * into that promise, with no caching step beforehand. An exception raised while reading the body
 * or starting the service is logged with the headers and fails the promise rather than
 * propagating. getOperation registers the handler for CREATE_PGBACKREST_CONFIG_FILES.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.CreateBackupPgBackRestConfigFileService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreatePgBackRestConfigFileServiceHandler
        extends AbstractServiceHandler<CreateBackupConfigFilesRequest> {
    private static final Logger log = LoggerFactory.getLogger(CreatePgBackRestConfigFileServiceHandler.class);
    private final CreateBackupPgBackRestConfigFileService createPgBackRestConfigFileService;

    @Autowired
    public CreatePgBackRestConfigFileServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                                    final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                                    final CreateBackupPgBackRestConfigFileService createPgBackRestConfigFileService) {
        super(publisher, cacheMessageService);
        this.createPgBackRestConfigFileService = createPgBackRestConfigFileService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CreateBackupConfigFilesRequest> message,
                                                                 Headers headers) {
        // Future.future hands the new promise to the lambda and returns its future, so the
        // supplier yields a future that settles exactly when p does.
        return () -> Future.future(p -> {
            try {
                CreateBackupConfigFilesRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // A Promise is itself a completion handler, so passing p forwards both the value
                // and any failure unchanged.
                createPgBackRestConfigFileService.execute(request).onComplete(p);
            } catch (Exception e) {
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                p.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.CREATE_PGBACKREST_CONFIG_FILES;
    }
}
