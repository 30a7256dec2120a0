/*
 * Single-operation contract for clearing the data held in the RocksDB store.
 */
package io.arenadata.adbm.agent.service.cache;

public interface RocksDbCleanupService {

    void cleanup();

}
