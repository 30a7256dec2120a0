/*
 * Turns verify-restore-point event-bus messages into deferred asynchronous jobs tagged
 * VERIFY_RESTORE_POINT. When the returned supplier runs, the stanza of every segment backup entry
 * is collected into a set and passed through the inherited getStanzaNames. The result goes with
 * the message and headers to cacheIfNeeded, and once that future succeeds,
 * VerifyRestorePointService executes the request and its outcome completes the job's future.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.SegmentBackupInfo;
import ADBM.agent.VerifyRestorePointRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.VerifyRestorePointService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyRestorePointServiceHandler extends AbstractServiceHandler<VerifyRestorePointRequest> {
    private static final Logger log = LoggerFactory.getLogger(VerifyRestorePointServiceHandler.class);

    private final VerifyRestorePointService verifyRestorePointService;

    @Autowired
    public VerifyRestorePointServiceHandler(AdbmGrpcResponsePublisher publisher,
                                            VerifyRestorePointService verifyRestorePointService,
                                            CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.verifyRestorePointService = verifyRestorePointService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<VerifyRestorePointRequest> message, Headers headers) {
        // Creating the supplier does no work; each get() builds a new future and reruns the chain.
        return () -> Future.future(promise -> {
            try {
                VerifyRestorePointRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Collecting to a set means segments that share a stanza contribute it once, so
                // three segments on stanzas a, a and b yield {a, b}, and an empty segment list
                // yields an empty set.
                cacheIfNeeded(message, headers,
                        getStanzaNames(request.getSegmentBackupNamesList().stream()
                                .map(SegmentBackupInfo::getStanza)
                                .collect(Collectors.toSet())))
                        .compose(v -> verifyRestorePointService.execute(request)).onComplete(promise);
            } catch (Exception e) {
                // Only synchronous exceptions from building the chain reach this point. The
                // headers are logged to identify which request failed, and the promise fails with
                // the same exception.
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.VERIFY_RESTORE_POINT;
    }
}
