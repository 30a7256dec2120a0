/*
 * Generic store of messages keyed by operation id, supporting removal of a whole entry or of a
 * single request.
 */
package io.arenadata.adbm.agent.service.cache;

import java.util.Collection;
import java.util.Optional;

public interface CacheMessageService<K, V> {

    void put(K operationId, V message);

    Optional<V> get(K operationId);

    Collection<V> getAll();

    void remove(K operationId);

    void removeByRequestId(K operationId, String requestId);

}
