/*
 * Forwards REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE requests from the event bus to
 * ReplaceWithDraftPgBackRestConfigFileService and completes the promise with the result. The
 * handler adds no caching step and no validation of its own. It only passes the publisher and
 * message cache to the base class through the constructor.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.ReplaceWithDraftPgBackRestConfigFileService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReplaceWithDraftPgBackRestConfigFileHandler extends AbstractServiceHandler<ReplaceWithDraftBackupConfigFileRequest> {

    private static final Logger log = LoggerFactory.getLogger(ReplaceWithDraftPgBackRestConfigFileHandler.class);

    private final ReplaceWithDraftPgBackRestConfigFileService replaceWithDraftPgBackRestConfigFileService;

    @Autowired
    public ReplaceWithDraftPgBackRestConfigFileHandler(AdbmGrpcResponsePublisher publisher,
                                                       CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                                       ReplaceWithDraftPgBackRestConfigFileService replaceWithDraftPgBackRestConfigFileService) {
        super(publisher, cacheMessageService);
        this.replaceWithDraftPgBackRestConfigFileService = replaceWithDraftPgBackRestConfigFileService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(final Message<ReplaceWithDraftBackupConfigFileRequest> message,
                                                                       final Headers headers) {
        // Building the future inside the supplier delays the service call until get is invoked.
        // The try block turns a synchronous throw from body() or execute into a failed promise
        // instead of letting an exception escape the supplier.
        return () -> Future.future(promise -> {
            try {
                final ReplaceWithDraftBackupConfigFileRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // The request goes to the service unchanged; the headers are used here only for
                // the error log.
                replaceWithDraftPgBackRestConfigFileService.execute(request).onComplete(promise);
            } catch (Exception e) {
                // Concatenation builds the message eagerly, and passing the exception last keeps
                // its stack trace in the log.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE;
    }

}
