/*
 * Turns verify-backup event-bus messages into deferred asynchronous jobs tagged VERIFY_BACKUP.
 * When the returned supplier runs, the request's stanza names go with the message and headers to
 * the inherited cacheIfNeeded step. Only once that future succeeds is the request passed to
 * VerifyBackupService, whose result or failure completes the job's future.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.VerifyBackupRequest;
import ADBM.agent.VerifyBackupSet;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.VerifyBackupService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyBackupServiceHandler extends AbstractServiceHandler<VerifyBackupRequest> {
    private static final Logger log = LoggerFactory.getLogger(VerifyBackupServiceHandler.class);

    private final VerifyBackupService verifyBackupService;

    @Autowired
    public VerifyBackupServiceHandler(AdbmGrpcResponsePublisher publisher,
                                      VerifyBackupService verifyBackupService,
                                      CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.verifyBackupService = verifyBackupService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<VerifyBackupRequest> message, Headers headers) {
        // Nothing runs until the supplier's get() is called, and each call builds a fresh future
        // and repeats the whole chain.
        return () -> Future.future(promise -> {
            try {
                VerifyBackupRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Because of compose, a failed cacheIfNeeded future skips execute, and its failure
                // reaches the promise through onComplete.
                cacheIfNeeded(message, headers, getVerifyBackupStanza(request))
                        .compose(v -> verifyBackupService.execute(request))
                        .onComplete(promise);
            } catch (Exception e) {
                // Only exceptions thrown synchronously while the chain is being built land here;
                // asynchronous failures travel through onComplete instead.
                log.error("Verify backup action failed: {}", e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    /**
     * Duplicate stanza names collapse, so sets naming s1, s1 and s2 give {s1, s2}, and an empty
     * list gives an empty set.
     */
    private Set<String> getVerifyBackupStanza(VerifyBackupRequest request) {
        return request.getVerifyBackupSetList()
                .stream()
                .map(VerifyBackupSet::getStanzaName)
                .collect(Collectors.toSet());
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.VERIFY_BACKUP;
    }
}
