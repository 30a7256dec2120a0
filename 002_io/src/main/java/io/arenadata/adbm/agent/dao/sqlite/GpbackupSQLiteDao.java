/*
 * Asynchronous contract for reading all gpbackup history records and deleting records by backup
 * name, each returning a Vert.x Future.
 */
package io.arenadata.adbm.agent.dao.sqlite;

import io.arenadata.adbm.agent.dao.sqlite.model.GpbackupHistoryEntity;
import io.vertx.core.Future;

import java.util.Collection;

public interface GpbackupSQLiteDao {
    Future<Collection<GpbackupHistoryEntity>> getAll();
    Future<Integer> delete(Collection<String> backupNames);
}
