/*
 * Handles the backup-config-files operation by passing the request body to
 * ConfigFilesService.backup. The returned future completes with whatever outcome that call
 * produces. No work starts until the supplier is called.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.BackupConfigFilesRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.ConfigFilesService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackupConfigFilesServiceHandler extends AbstractServiceHandler<BackupConfigFilesRequest> {

    private final static Logger log = LoggerFactory.getLogger(BackupConfigFilesServiceHandler.class);

    private final ConfigFilesService configFilesService;

    @Autowired
    public BackupConfigFilesServiceHandler(AdbmGrpcResponsePublisher publisher,
                                           CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                           ConfigFilesService configFilesService) {
        super(publisher, cacheMessageService);
        this.configFilesService = configFilesService;
    }

    /**
     * The headers are used only in the error log. The response itself comes entirely from the
     * service's future.
     */
    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<BackupConfigFilesRequest> message, Headers headers) {
        // The try block covers only the synchronous start of the backup. An exception thrown while
        // reading the body or calling backup is logged with the headers and fails the promise.
        // Later failures reach the promise through onComplete.
        return () -> Future.future(promise -> {
            try {
                final BackupConfigFilesRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                configFilesService.backup(request)
                    .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.BACKUP_CONFIG_FILES;
    }
}
