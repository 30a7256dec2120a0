/*
 * Drives PgBackRestProcessExecutorImpl end to end with real shell commands. setUp builds the whole
 * chain over a fresh temporary directory: the process provider, the process service, both file
 * services and a BashCommandExecutor. Each test calls execute with a PgBackRestProcessContext and
 * then checks the returned result and the files left on disk. Every command prints the exit-code
 * marker line itself, as its last step.
 */
package io.arenadata.adbm.agent.pgbackrest.process.impl;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;
import io.arenadata.adbm.agent.pgbackrest.model.PgbackrestCommandOutType;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * pgBackRest commands run as tracked processes: their result is the output before the
 * "pgBackRestCommandExitCode=" line and the exit code printed there; a fetched file is copied to the
 * download directory without that line.
 */
class PgBackRestProcessServiceImplTest {
    @TempDir
    Path dir;

    private PgBackRestProcessExecutorImpl executor;

    @BeforeEach
    void setUp() {
        // The same directory string goes to both file services, so process files land under
        // dir/process. The first test later checks that none remain there.
        String processFilesDir = dir.resolve("process").toString();
        ProcessFileServiceImpl fileService = new ProcessFileServiceImpl(new PgBackRestProcessFileServiceImpl(processFilesDir), processFilesDir);
        PgBackRestProcessServiceImpl processService = new PgBackRestProcessServiceImpl(fileService, new BashCommandExecutor(null));
        executor = new PgBackRestProcessExecutorImpl(new PgBackRestProcessProviderImpl(), processService);
    }

    @Test
    void returnsOutputAndExitCodeOfTheCommand() throws Exception {
        // echo succeeds, so $? in the marker line is 0 and the stdout before it is just [].
        PgBackRestProcessResult ok = executor.execute(new PgBackRestProcessContext("op1", PgBackRestCommandType.GET_BACKUP_INFO,
                "stanza-1-1", "echo '[]'; echo pgBackRestCommandExitCode=$?"));
        // The message goes to stderr. The subshell (exit 55) sets $? to 55 without ending the
        // outer shell, so the marker line still runs and reports 55.
        PgBackRestProcessResult failed = executor.execute(new PgBackRestProcessContext("op1", PgBackRestCommandType.CHECK_STANZA,
                "stanza-1-1", "echo 'ERROR: [055]: unable to open' >&2; (exit 55); echo pgBackRestCommandExitCode=$?"));

        assertThat(ok.getExitCode()).isZero();
        assertThat(ok.getOutMessage()).isEqualTo("[]");
        assertThat(failed.getExitCode()).isEqualTo(55);
        assertThat(failed.getErrMessage()).contains("unable to open");
        // Both runs are over, so their process files must already have been removed.
        // try-with-resources closes the stream from Files.list.
        try (var files = Files.list(dir.resolve("process"))) {
            assertThat(files).isEmpty();
        }
    }

    @Test
    void copiesFetchedFileWithoutExitCodeLine() throws Exception {
        Path download = dir.resolve("download");
        // printf writes no newline, so the marker follows the JSON on the same line. The expected
        // file content shows the marker is cut off there and no trailing newline is left.
        PgBackRestProcessResult result = executor.execute(new PgBackRestProcessContext("op2", PgBackRestCommandType.REPO_GET,
                "stanza-1-1", "printf '[{\"dbName\": \"db\"}]'; echo pgBackRestCommandExitCode=$?",
                PgbackrestCommandOutType.FILE, download));

        assertThat(result.getExitCode()).isZero();
        // For FILE output the out message is the name of the copied file, resolved against the
        // download directory.
        assertThat(Files.readString(download.resolve(result.getOutMessage()))).isEqualTo("[{\"dbName\": \"db\"}]");
    }
}
