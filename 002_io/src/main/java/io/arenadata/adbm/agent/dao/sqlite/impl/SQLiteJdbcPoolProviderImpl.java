/*
 * Caches one Vert.x JDBCPool per SQLite file path. The first request for a path builds a
 * SQLiteDataSource with a jdbc:sqlite: URL and wraps it in a pool bound to the injected Vertx, and
 * later requests for the same path get that same pool. The returned Future is always already
 * completed.
 */
package io.arenadata.adbm.agent.dao.sqlite.impl;

import io.arenadata.adbm.agent.dao.sqlite.SQLiteJdbcPoolProvider;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.jdbcclient.JDBCPool;
import lombok.val;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;
import org.sqlite.SQLiteDataSource;

@Component
public class SQLiteJdbcPoolProviderImpl implements SQLiteJdbcPoolProvider {
    private static final String JDBC_SQLITE_CONNECTION_URL_TEMPLATE = "jdbc:sqlite:%s";
    private final static String DATABASE_NAME = "main";
    /**
     * Keyed by the exact path string, so two spellings of one file get separate pools; no pool is
     * ever removed or closed here.
     */
    private final Map<String, JDBCPool> poolMap;
    private final Vertx vertx;

    @Override
    public Future<JDBCPool> getOrCreate(String dbFileName) {
        return Future.future(promise -> {
            // A missing map entry leads into the creation branch; a pool stored once is reused for
            // every later call with that path.
            var jdbcPool = Optional.ofNullable(poolMap.get(dbFileName))
                    .orElseGet(() -> {
                        val dataSource = new SQLiteDataSource();
                        dataSource.setUrl(String.format(JDBC_SQLITE_CONNECTION_URL_TEMPLATE, dbFileName));
                        dataSource.setDatabaseName(DATABASE_NAME);

                        val pool = JDBCPool.pool(vertx, dataSource);
                        poolMap.put(dbFileName, pool);
                        return pool;
                    });

            promise.complete(jdbcPool);
        });
    }

    public SQLiteJdbcPoolProviderImpl(final Vertx vertx) {
        poolMap = new HashMap<>();
        this.vertx = vertx;
    }
}
