/*
 * Supplies a Vert.x JDBC pool for a given SQLite database file.
 */
package io.arenadata.adbm.agent.dao.sqlite;

import io.vertx.core.Future;
import io.vertx.jdbcclient.JDBCPool;

public interface SQLiteJdbcPoolProvider {
    Future<JDBCPool> getOrCreate(String dbFileName);
}
