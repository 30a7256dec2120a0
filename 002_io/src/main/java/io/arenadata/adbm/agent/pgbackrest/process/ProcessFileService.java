/*
 * Creates and finds the output and error files behind pgBackRest and gpbackup processes. The two
 * create overloads build file info from each tool's context, and the find methods list existing
 * file sets. getFileData turns a file into a string, and removeFilesByNames deletes files given
 * their names.
 */
package io.arenadata.adbm.agent.pgbackrest.process;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessFileInfo;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileInfo;

import java.io.File;
import java.util.Collection;
import java.util.List;

public interface ProcessFileService {
    Collection<PgBackRestProcessFileInfo> findAllPgbackrestProcessFiles();
    Collection<GpbackupProcessFileInfo> findAllGpbackupProcessFiles();
    PgBackRestProcessFileInfo create(PgBackRestProcessContext processContext);
    GpbackupProcessFileInfo create(GpbackupProcessContext processContext);
    String getFileData(File file);
    void removeFilesByNames(List<String> names);
}
