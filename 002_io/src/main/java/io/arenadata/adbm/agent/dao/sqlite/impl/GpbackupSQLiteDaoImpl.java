/*
 * Reads and deletes gpbackup history rows in the SQLite file located by the base class. Both
 * operations follow the same chain: resolve the db path, get the pool for that path from the pool
 * provider, run the SQL, then log and complete an outer promise with the result or the failure.
 * getAll maps each row of the backups table into an entity. delete removes rows whose timestamp
 * equals one of the given names and reports the affected row count.
 */
package io.arenadata.adbm.agent.dao.sqlite.impl;

import io.arenadata.adbm.agent.dao.sqlite.AbstractGpbackupHistoryDbDao;
import io.arenadata.adbm.agent.dao.sqlite.GpbackupSQLiteDao;
import io.arenadata.adbm.agent.dao.sqlite.model.GpbackupHistoryEntity;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.sqlclient.SqlResult;

import java.util.Collection;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class GpbackupSQLiteDaoImpl extends AbstractGpbackupHistoryDbDao implements GpbackupSQLiteDao {
    private final static Logger log = LoggerFactory.getLogger(GpbackupSQLiteDaoImpl.class);

    /**
     * Typed as the concrete class rather than the SQLiteJdbcPoolProvider interface, so Spring must
     * supply exactly this bean.
     */
    private final SQLiteJdbcPoolProviderImpl poolProvider;

    public GpbackupSQLiteDaoImpl(SQLiteJdbcPoolProviderImpl poolProvider, BashCommandExecutor bashCommandExecutor,
                                 FutureExecutor futureExecutor) {
        super(bashCommandExecutor, futureExecutor);
        this.poolProvider = poolProvider;
    }

    @Override
    public Future<Collection<GpbackupHistoryEntity>> getAll() {
        // Takes its own connection and closes it once the query completes, whether it succeeded or
        // failed; the query result still flows on. Rows are collected into a List, unwrapped with
        // SqlResult::value, and each row becomes an entity by column name. Flag and count columns
        // are read as Integer and the rest as String.
        return Future.future(promise -> getGpbackupHistoryDbPath()
                .compose(poolProvider::getOrCreate)
                .compose(jdbcPool -> jdbcPool.getConnection()
                        .compose(sqlConnection -> sqlConnection.query("select * from backups")
                                .collecting(Collectors.toList())
                                .execute().onComplete(res -> sqlConnection.close()))
                ).map(SqlResult::value)
                .map(rows -> rows.stream()
                        .map(row -> new GpbackupHistoryEntity(
                                row.getString("timestamp"),
                                row.getString("backup_dir"),
                                row.getString("backup_version"),
                                row.getInteger("compressed"),
                                row.getString("compression_type"),
                                row.getString("database_name"),
                                row.getString("database_version"),
                                row.getInteger("segment_count"),
                                row.getInteger("data_only"),
                                row.getString("date_deleted"),
                                row.getInteger("exclude_schema_filtered"),
                                row.getInteger("exclude_table_filtered"),
                                row.getInteger("include_schema_filtered"),
                                row.getInteger("include_table_filtered"),
                                row.getInteger("incremental"),
                                row.getInteger("leaf_partition_data"),
                                row.getInteger("metadata_only"),
                                row.getString("plugin"),
                                row.getString("plugin_version"),
                                row.getInteger("single_data_file"),
                                row.getString("end_time"),
                                row.getInteger("without_globals"),
                                row.getInteger("with_statistics"),
                                row.getString("status")))
                        .collect(Collectors.toList()))
                .onSuccess(result -> {
                    // The whole entity list is logged at info level, so the size of this log line
                    // grows with the backup history.
                    log.info("Got logical backups from gpbackup_history.db successfully: {}", result);
                    promise.complete(result);
                })
                .onFailure(fail -> {
                    log.error("Failed to get logical backups from gpbackup_history.db", fail);
                    promise.fail(fail);
                }));
    }

    @Override
    public Future<Integer> delete(Collection<String> backupNames) {
        // Unlike getAll, the statement runs directly on the pool, which takes and releases the
        // connection itself. Names are matched against the timestamp column, and the result is the
        // driver's affected row count, so names with no matching row only lower that count.
        return Future.future(promise -> getGpbackupHistoryDbPath()
                .compose(poolProvider::getOrCreate)
                .compose(jdbcPool -> jdbcPool.query(String.format("DELETE FROM backups WHERE timestamp IN (%s)",
                                getBackupNamesParams(backupNames)))
                        .execute()
                        .map(SqlResult::rowCount))
                .onSuccess(result -> {
                            log.info("Logical backups by names: {}, deleted successfully in amount: {} from gpbackup_history.db",
                                    backupNames,
                                    result);
                            promise.complete(result);
                        }
                )
                .onFailure(fail -> {
                    log.error("Failed to delete logical backups from gpbackup_history.db", fail);
                    promise.fail(fail);
                }));
    }

    /**
     * Builds the body of the IN list: for names a and b'c it returns 'a','b''c'. An empty
     * collection gives a single empty string literal so the statement is still valid SQL. A null
     * name is rendered as the text 'null'.
     */
    private String getBackupNamesParams(Collection<String> backupNames) {
        if (backupNames.isEmpty()) {
            return "''";
        }
        // single quotes are doubled so a name cannot break out of its SQL literal
        return backupNames.stream()
                .map(name -> "'" + (name == null ? null : name.replace("'", "''")) + "'")
                .collect(Collectors.joining(","));
    }
}
