/*
 * Caches string message contexts in RocksDB through the inherited repository and adds
 * request-level removal. A single request is dropped from a context, and the context itself is
 * deleted once no requests remain.
 */
package io.arenadata.adbm.agent.service.cache.impl;

import io.arenadata.adbm.agent.dao.rocksDb.RocksDbRepository;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageRequest;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CacheStringMessageService extends RocksDbCacheMessageService<String, MessageContext<String>> {

    public CacheStringMessageService(RocksDbRepository<String, MessageContext<String>> rocksDbRepository) {
        super(rocksDbRepository);
    }

    public void removeByRequestId(String key, String requestId) {
        rocksDbRepository.deleteByFunction(key, messageContext -> {
            // Only the first request with a matching id is removed, and nothing is written when no
            // request matches.
            final Optional<MessageRequest<String>> requestOpt = messageContext.getRequests().stream()
                    .filter(req -> req.getRequestId().equals(requestId)).findFirst();
            if (requestOpt.isPresent()) {
                final MessageRequest<String> messageRequest = requestOpt.get();
                messageContext.getRequests().remove(messageRequest);
                // Example: a context holding requests r1 and r2 is saved back with only r2 after
                // r1 is removed. Removing r2 next leaves the list empty, so the whole key is
                // deleted rather than storing an empty context.
                if (messageContext.getRequests().isEmpty()) {
                    rocksDbRepository.delete(key);
                    log.debug("Deleted cached message by operationId: {}, requestId: {}", key, requestId);
                } else {
                    rocksDbRepository.save(key, messageContext);
                    log.debug("Deleted cached request for operationId: {}, request: {}", key, messageRequest);
                }
            }
        });
    }
}
