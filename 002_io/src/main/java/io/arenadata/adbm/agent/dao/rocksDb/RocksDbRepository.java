/*
 * Key-value storage contract where lookups return Optional and deleteByFunction hands the value
 * stored under a key to a caller-supplied consumer.
 */
package io.arenadata.adbm.agent.dao.rocksDb;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;

public interface RocksDbRepository<K, V> {

  void save(K key, V value);

  Optional<V> find(K key);

  Collection<V> findAll();

  void delete(K key);

  void deleteByFunction(K key, Consumer<V> actionFunc);
}
