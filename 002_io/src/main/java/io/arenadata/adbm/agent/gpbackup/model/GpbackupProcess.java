/*
 * Value holder for one backup command: operation id, command type, OS process handle (null when
 * none was found), and the stdout and stderr files.
 */
package io.arenadata.adbm.agent.gpbackup.model;

import lombok.Data;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@Data
public class GpbackupProcess {
    private final String operation;
    private final LogicalBackupCommandType commandType;
    private final ProcessHandle process;
    private final File outputFile;
    private final File errorFile;

    /**
     * Absolute output path first, then error path; these are the files deleted when the process is
     * released.
     */
    public List<String> getFileNames() {
        return Arrays.asList(outputFile.getAbsolutePath(),
            errorFile.getAbsolutePath());
    }
}
