/*
 * Stores MessageContext values in RocksDB as Jackson JSON bytes under keys built from the global
 * prefix, "/operations/" and the caller's key. Every public method synchronizes on the instance,
 * so the closed flag set at shutdown and all database calls happen in one order. Each data method
 * checks that flag first. Single-key calls log RocksDB or JSON failures and rethrow them as
 * IllegalStateException, while findAll skips entries it cannot parse.
 */
package io.arenadata.adbm.agent.dao.rocksDb.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.configuration.properties.RocksDbProperties;
import io.arenadata.adbm.agent.dao.rocksDb.RocksDbRepository;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import jakarta.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
@RequiredArgsConstructor
public class RocksDbMessageRepository implements RocksDbRepository<String, MessageContext<String>> {
  /**
   * With global prefix "agent" and key "42", the stored key is "agent/operations/42".
   */
  private static final String KEY_TEMPLATE = "%s/operations/%s";

  private final RocksDbProperties rocksDbProperties;
  private final RocksDB rocksDB;
  private final ObjectMapper objectMapper;
  /**
   * Read and written only inside synchronized methods, so it needs no volatile.
   */
  private boolean closed;

  /**
   * Spring destroys this bean before the RocksDB bean it uses; from then on the calls of a response
   * still being sent fail instead of touching the closed database, which would crash the JVM.
   */
  @PreDestroy
  public synchronized void close() {
    closed = true;
  }

  @Override
  public synchronized void save(String key, MessageContext<String> value) {
    checkOpen();
    String keyWithPrefix = getKey(key);
    try {
      // getBytes uses the platform default charset, and findAll decodes keys with the same
      // default, so the two stay consistent.
      rocksDB.put(keyWithPrefix.getBytes(), objectMapper.writeValueAsBytes(value));
    } catch (RocksDBException | JsonProcessingException ex) {
      log.error("Error saving entry with key {}: " + ex.getMessage(), keyWithPrefix, ex);
      throw new IllegalStateException(ex);
    }
  }

  @Override
  public synchronized Optional<MessageContext<String>> find(String key) {
    checkOpen();
    String keyWithPrefix = getKey(key);
    try {
      byte[] bytes = rocksDB.get(keyWithPrefix.getBytes());
      if (bytes != null) {
        // The raw MessageContext.class leaves the String payload type unchecked at runtime; a
        // stored JSON null makes readValue return null, hence ofNullable.
        MessageContext<String> value = objectMapper.readValue(bytes, MessageContext.class);
        return Optional.ofNullable(value);
      }
      return Optional.empty();
    } catch (RocksDBException | IOException e) {
      log.error("Error retrieving the entry by key {}: " + e.getMessage(), keyWithPrefix, e);
      throw new IllegalStateException(e);
    }
  }

  @Override
  public synchronized Collection<MessageContext<String>> findAll() {
    checkOpen();
    List<MessageContext<String>> messages = new ArrayList<>();
    try (RocksIterator iterator = rocksDB.newIterator()) {
      // RocksDB iterates in sorted byte order, so seeking to the prefix and stopping at the first
      // key without it walks one contiguous range. That range covers every key under the global
      // prefix, not only those under /operations/.
      iterator.seek(rocksDbProperties.getGlobalPrefix().getBytes());
      while (iterator.isValid()) {
        String key = new String(iterator.key());
        if (!key.startsWith(rocksDbProperties.getGlobalPrefix())) {
          break;
        }
        try {
          messages.add(objectMapper.readValue(iterator.value(), MessageContext.class));
        } catch (IOException e) {
          // An unreadable entry is logged and skipped instead of failing the whole listing; next()
          // still runs, so the loop advances.
          log.error("Couldn't read message from bytes", e);
        }
        iterator.next();
      }
    }
    return messages;
  }

  @Override
  public synchronized void delete(String key) {
    checkOpen();
    String keyWithPrefix = getKey(key);
    try {
      rocksDB.delete(keyWithPrefix.getBytes());
    } catch (RocksDBException e) {
      log.error("Error deleting entry by key {}: " + e.getMessage(), keyWithPrefix, e);
      throw new IllegalStateException(e);
    }
  }

  @Override
  public synchronized void deleteByFunction(String key, Consumer<MessageContext<String>> actionFunc) {
    // The lock is reentrant, so calling the synchronized find is allowed here; when the key is
    // absent, actionFunc is not called.
    find(key).ifPresent(actionFunc);
  }

  /**
   * Runs before any RocksDB access, so calls made after close fail here instead of reaching the
   * closed database.
   */
  private void checkOpen() {
    if (closed) {
      throw new IllegalStateException("RocksDB is closed");
    }
  }

  private String getKey(String key) {
    return String.format(KEY_TEMPLATE, rocksDbProperties.getGlobalPrefix(), key);
  }
}
