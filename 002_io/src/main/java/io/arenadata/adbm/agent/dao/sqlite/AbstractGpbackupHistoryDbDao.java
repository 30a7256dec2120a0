/*
 * Base for DAOs over gpbackup's SQLite history file. It finds the file by asking the shell for
 * MASTER_DATA_DIRECTORY and resolving gpbackup_history.db inside that directory. It checks that
 * the file exists and returns the path as a Future built by the shared future executor, so
 * subclasses can compose their queries on it.
 */
package io.arenadata.adbm.agent.dao.sqlite;

import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import lombok.val;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGpbackupHistoryDbDao {
    private final static Logger log = LoggerFactory.getLogger(AbstractGpbackupHistoryDbDao.class);

    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;

    protected AbstractGpbackupHistoryDbDao(BashCommandExecutor bashCommandExecutor, FutureExecutor futureExecutor) {
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
    }

    /**
     * Nothing is cached, so every DAO call re-reads the environment variable and re-checks the
     * file. If the file is missing, an IllegalStateException naming the full resolved path is
     * thrown instead of a path being returned.
     */
    protected Future<String> getGpbackupHistoryDbPath() {
        return futureExecutor.tryExecuteBlocking(() -> {
            val masterDataDir = bashCommandExecutor.run("echo $MASTER_DATA_DIRECTORY");
            val gpbackupHistoryDbPath = Paths.get(masterDataDir).resolve("gpbackup_history.db");
            if (Files.exists(gpbackupHistoryDbPath)) {
                log.info("Got gpbackup history db path: {}", gpbackupHistoryDbPath);
                return gpbackupHistoryDbPath.toString();
            } else {
                throw new IllegalStateException(String.format("Gpbackup history db does not exist in the path: %s",
                        gpbackupHistoryDbPath));
            }
        });
    }
}
