/*
 * Serves the verify-storage agent operation. It takes an event-bus message whose body is a JSON
 * VerifyStorageRequest, parses it into protobuf and passes it to VerifyStorageService, whose
 * future becomes the operation's result. The base class gets the response publisher and message
 * cache through the constructor and calls getExecutableFunction to obtain the work. Nothing runs
 * until the returned supplier is invoked, and errors while starting fail the future instead of
 * escaping.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.VerifyStorageService;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyStorageServiceHandler extends AbstractServiceHandler<String> {

    private static final Logger log = LoggerFactory.getLogger(VerifyStorageServiceHandler.class);

    private final VerifyStorageService verifyStorageService;

    @Autowired
    public VerifyStorageServiceHandler(AdbmGrpcResponsePublisher publisher,
                                       VerifyStorageService verifyStorageService,
                                       CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.verifyStorageService = verifyStorageService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<String> message, Headers headers) {
        // Each supplier call builds a fresh future, so invoking it twice parses and runs the
        // verification twice.
        return () -> Future.future((Promise<AdbmGrpcResponse> promise) -> {
            try {
                // A body that isn't valid JSON for the request ends up in the catch below. Unknown
                // fields are ignored by the parser.
                VerifyStorageRequest request = ProtoUtil.jsonToProtobuf(message.body(), VerifyStorageRequest.newBuilder());
                log.debug("Received request for executing {}", message.body());
                // onComplete(promise) passes the service's success or failure straight through.
                verifyStorageService.execute(request).onComplete(promise);
            } catch (Exception ex) {
                log.error("Failed to start request: {}: {}", headers, ex.getMessage());
                promise.fail(ex);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.VERIFY_STORAGE;
    }
}
