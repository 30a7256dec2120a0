/*
 * Wipes the whole RocksDB store, but only when no key carries the configured global prefix. A
 * first scan starting at the prefix looks for such a key and stops the cleanup at the first hit. A
 * second scan from the first key then deletes every entry. RocksDB errors are logged and rethrown
 * as unchecked exceptions.
 */
package io.arenadata.adbm.agent.service.cache.impl;

import io.arenadata.adbm.agent.configuration.properties.RocksDbProperties;
import io.arenadata.adbm.agent.service.cache.RocksDbCleanupService;

import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class RocksDbCleanupServiceImpl implements RocksDbCleanupService {

    private final RocksDbProperties rocksDbProperties;

    private final RocksDB rocksDB;

    public RocksDbCleanupServiceImpl(final RocksDbProperties rocksDbProperties,
                                     final RocksDB rocksDB) {
        this.rocksDbProperties = rocksDbProperties;
        this.rocksDB = rocksDB;
    }

    @Override
    public void cleanup() {
        try {
            RocksIterator iterator = rocksDB.newIterator();
            // seek positions the iterator at the first key not less than the prefix bytes, so keys
            // that sort before the prefix are skipped by this check.
            iterator.seek(rocksDbProperties.getGlobalPrefix().getBytes(StandardCharsets.UTF_8));
            while (iterator.isValid()) {
                String key = new String(iterator.key());
                if (key.startsWith(rocksDbProperties.getGlobalPrefix())) {
                    log.info("Found rocksDb data. Cleanup will be skipped");
                    return;
                }
                iterator.next();
            }
            // Reached only when no prefixed key was found; the same iterator is rewound so that
            // deletion covers keys on both sides of the prefix.
            iterator.seekToFirst();
            while (iterator.isValid()) {
                rocksDB.delete(iterator.key());
                iterator.next();
            }
            log.info("Cleanup rocksDb data is finished successfully");
        } catch (RocksDBException e) {
            log.error("Failed to cleanup rocksDb", e);
            throw new RuntimeException(e);
        }
    }
}
