/*
 * Runs backup cleanup for one or more stanzas. The handler collects the stanza names from the
 * request and passes them to the inherited cacheIfNeeded. Only after that step succeeds does it
 * delegate the request to CleanupBackupService.execute, whose future completes the promise.
 * Exceptions thrown while the chain is being set up are logged with their stack trace and fail the
 * promise.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CleanUpStanza;
import ADBM.agent.CleanupBackupRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.CleanupBackupService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Collection;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanupBackupServiceHandler extends AbstractServiceHandler<CleanupBackupRequest> {
    private static final Logger log = LoggerFactory.getLogger(CleanupBackupServiceHandler.class);
    private final CleanupBackupService cleanupBackupService;

    @Autowired
    public CleanupBackupServiceHandler(AdbmGrpcResponsePublisher publisher,
                                       CleanupBackupService cleanupBackupService,
                                       CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.cleanupBackupService = cleanupBackupService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CleanupBackupRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                CleanupBackupRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Caching is keyed by the set of all stanza names in the request, not by a single
                // name as in the single-stanza handlers.
                cacheIfNeeded(message, headers, getCleanUpStanzaNames(request.getStanzaList()))
                    .compose(v -> cleanupBackupService.execute(request))
                    .onComplete(promise);
            } catch (Exception e) {
                // Only synchronous setup errors land here; a failure of the caching step or of the
                // cleanup service travels through onComplete.
                log.error("Cleanup action failed: " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    /**
     * The names go into a Set, so duplicate stanza names collapse into one, and an empty stanza
     * list yields an empty set.
     */
    private Set<String> getCleanUpStanzaNames(Collection<CleanUpStanza> stanzas) {
        return stanzas.stream().map(CleanUpStanza::getName).collect(Collectors.toSet());
    }

    @Override
    public AgentOperation getOperation() {
        // This constant is the operation key this handler answers to.
        return AgentOperation.CLEANUP_BACKUP;
    }
}
