/*
 * Contract for per-process output files. It covers finding them by command type, building the
 * output and error pair for a new process, reading a file's text, and deleting files by path or by
 * operation and command type.
 */
package io.arenadata.adbm.agent.pgbackrest.process;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileInfo;

import java.io.File;
import java.util.Collection;
import java.util.List;

public interface PgBackRestProcessFileService {
    Collection<PgBackRestProcessFileInfo> find(PgBackRestCommandType commandType);
    PgBackRestProcessFileInfo create(PgBackRestProcessContext processContext);
    String getFileData(File file);
    void removeFilesByNames(List<String> fileNames);
    void removeFilesByOperation(String operation, PgBackRestCommandType commandType);
}
