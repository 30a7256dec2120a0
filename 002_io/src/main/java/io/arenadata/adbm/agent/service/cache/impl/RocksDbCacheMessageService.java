/*
 * Base cache backed by a RocksDbRepository: put, get, getAll and remove delegate directly to save,
 * find, findAll and delete, while removeByRequestId is left to subclasses.
 */
package io.arenadata.adbm.agent.service.cache.impl;

import io.arenadata.adbm.agent.dao.rocksDb.RocksDbRepository;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;

import java.util.Collection;
import java.util.Optional;

public abstract class RocksDbCacheMessageService<K, V> implements CacheMessageService<K, V> {

    /**
     * Protected so that subclasses can run their own repository operations, such as partial
     * deletes, on the same store.
     */
    protected final RocksDbRepository<K, V> rocksDbRepository;

    public RocksDbCacheMessageService(final RocksDbRepository<K, V> rocksDbRepository) {
        this.rocksDbRepository = rocksDbRepository;
    }

    @Override
    public void put(K operationId, V message) {
        rocksDbRepository.save(operationId, message);
    }

    @Override
    public Optional<V> get(K operationId) {
        return rocksDbRepository.find(operationId);
    }

    @Override
    public Collection<V> getAll() {
        return rocksDbRepository.findAll();
    }

    @Override
    public void remove(K key) {
        rocksDbRepository.delete(key);
    }

}
