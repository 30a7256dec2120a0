/*
 * Handles the agent operation for saving the S3 plugin configuration by handing the request body
 * to S3PluginConfigService and returning that call's outcome as the handler's future. The base
 * handler receives the response publisher and the message cache service and calls the returned
 * Supplier when the work should run. getOperation maps this handler to SAVE_S3_PLUGIN_CONFIG.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.S3PluginConfigService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SaveS3PluginConfigServiceHandler extends AbstractServiceHandler<SaveS3PluginConfigRequest> {
    private final S3PluginConfigService s3PluginConfigService;

    @Autowired
    public SaveS3PluginConfigServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                            final S3PluginConfigService s3PluginConfigService,
                                            final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.s3PluginConfigService = s3PluginConfigService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<SaveS3PluginConfigRequest> message, Headers headers) {
        // The future is created anew on each supplier call; onComplete(promise) copies the save
        // result or failure into it unchanged.
        return () -> Future.future(promise -> {
            try {
                SaveS3PluginConfigRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                s3PluginConfigService.save(request)
                        .onComplete(promise);
            } catch (Exception e) {
                // Covers synchronous failures that happen before save returns a future, so they
                // reach the caller as a failed future and are logged together with the request
                // headers.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.SAVE_S3_PLUGIN_CONFIG;
    }
}
