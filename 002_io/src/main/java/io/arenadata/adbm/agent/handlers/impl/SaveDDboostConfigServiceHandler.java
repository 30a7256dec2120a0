/*
 * Handles the agent operation for saving the DDboost plugin configuration by passing the request
 * body to DDboostPluginConfigService and returning that call's outcome as the handler's future.
 * The base handler receives the response publisher and the message cache service. It gets the work
 * as a lazy Supplier, so nothing runs until that supplier is called. getOperation returns
 * SAVE_DDBOOST_CONFIG, the key that ties this handler to that operation.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.DDboostPluginConfigService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SaveDDboostConfigServiceHandler extends AbstractServiceHandler<SaveDDboostPluginConfigRequest> {
    private final DDboostPluginConfigService dDboostPluginConfigService;

    @Autowired
    public SaveDDboostConfigServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                           final DDboostPluginConfigService dDboostPluginConfigService,
                                           final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.dDboostPluginConfigService = dDboostPluginConfigService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<SaveDDboostPluginConfigRequest> message,
                                                                       Headers headers) {
        // Each call of the supplier builds a new future, and the promise is settled with whatever
        // the save future ends with, whether success or failure.
        return () -> Future.future(promise -> {
            try {
                SaveDDboostPluginConfigRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                dDboostPluginConfigService.save(request).onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.SAVE_DDBOOST_CONFIG;
    }
}
