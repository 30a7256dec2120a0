/*
 * Checks that a gpbackup executor built after a restart finds a command started by an earlier
 * service and waits for it. The first service starts a shell command that sleeps 3 seconds before
 * printing. A second executor, with a new service over the same temp folder, runs init() and then
 * execute(). execute() must return exit code 0 and the "done" output instead of output cut short.
 * A second command that prints only the exit-code marker must also read as exit code 0.
 */
package io.arenadata.adbm.agent.gpbackup.process.impl;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessResult;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.pgbackrest.process.impl.PgBackRestProcessFileServiceImpl;
import io.arenadata.adbm.agent.pgbackrest.process.impl.ProcessFileServiceImpl;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * A gpbackup still running when the agent restarts is found again by its command line and waited
 * for, rather than read from its unfinished output. A command that prints nothing before its exit
 * code still reads as a success.
 */
class GpbackupProcessServiceImplTest {
    @TempDir
    Path dir;

    @Test
    void waitsForProcessStartedBeforeRestart() throws Exception {
        // Putting "gpbackup --dbname" in the shell text puts it in the process's command line; the
        // final echo records the previous command's exit status as logicalBackupCommandExitCode.
        GpbackupProcessContext context = new GpbackupProcessContext("op1", LogicalBackupCommandType.GPBACKUP,
                "sleep 3; echo gpbackup --dbname db done ; echo logicalBackupCommandExitCode=$?");
        service().start(context);

        GpbackupProcessExecutorImpl restarted = new GpbackupProcessExecutorImpl(new GpbackupProcessProviderImpl(), service());
        // init() runs before execute() so the new executor can pick up the process started above.
        restarted.init();
        GpbackupProcessResult result = restarted.execute(context);

        assertThat(result.getExitCode()).isZero();
        assertThat(result.getOutMessage()).contains("done");

        GpbackupProcessContext silent = new GpbackupProcessContext("op2", LogicalBackupCommandType.GPBACKUP,
                "true ; echo logicalBackupCommandExitCode=$?");
        assertThat(restarted.execute(silent).getExitCode()).isZero();
    }

    /**
     * Every call builds a new service, but all of them keep their files in the same temp folder,
     * which is what lets the restarted executor find the earlier run.
     */
    private GpbackupProcessServiceImpl service() {
        String files = dir.toString();
        return new GpbackupProcessServiceImpl(new ProcessFileServiceImpl(new PgBackRestProcessFileServiceImpl(files), files), 1);
    }
}
