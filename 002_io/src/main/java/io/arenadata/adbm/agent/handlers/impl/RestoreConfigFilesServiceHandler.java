/*
 * Restores configuration files for an event-bus request by calling ConfigFilesService.restore and
 * completing the promise with its response; the handler is bound to RESTORE_CONFIG_FILES. No
 * stanza caching runs first, so the restore starts as soon as the supplier is invoked. Either a
 * thrown exception or a failed service future fails the promise.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.RestoreConfigFilesRequest;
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
public class RestoreConfigFilesServiceHandler extends AbstractServiceHandler<RestoreConfigFilesRequest> {
    private static final Logger log = LoggerFactory.getLogger(RestoreConfigFilesServiceHandler.class);

    private final ConfigFilesService configFilesService;

    @Autowired
    public RestoreConfigFilesServiceHandler(AdbmGrpcResponsePublisher publisher,
                                            CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                            ConfigFilesService configFilesService) {
        super(publisher, cacheMessageService);
        this.configFilesService = configFilesService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(final Message<RestoreConfigFilesRequest> message,
                                                                       final Headers headers) {
        return () -> Future.future(promise -> {
            try {
                final RestoreConfigFilesRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // onComplete(promise) copies both outcomes: a success value becomes the response
                // and a failure cause fails the promise, so no separate error mapping is needed.
                configFilesService.restore(request).onComplete(promise);
            } catch (Exception e) {
                // This path is reached only when the call throws before returning a future; the
                // headers in the log identify which request failed to start.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.RESTORE_CONFIG_FILES;
    }

}
