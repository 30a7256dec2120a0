/*
 * Checks the shell command that RepositoryGetExecutor builds for pgBackRest's repo-get. The config
 * service is mocked to return a fixed config path, and the product is set to ADPG. The process
 * function passed to the executor stores the context it receives and returns exit code 0 instead
 * of running anything. The stored command is then run in bash with pgbackrest replaced by a
 * function that prints each argument on its own line. This checks the quoting: unquoted, the angle
 * brackets in "<REPO:BACKUP>" would be taken by bash as redirections, and the path would not
 * arrive as one argument.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryGetRequest;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.common.model.backupconfig.CompressType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * fetchDataForRestore fetches the collected table metadata of a backup with "repo-get": the shell
 * must hand pgBackRest the config of the backup config and the path "&lt;REPO:BACKUP&gt;/&lt;backup&gt;/&lt;file&gt;"
 * as one argument.
 */
class RepositoryGetExecutorTest {

    @Test
    void passesConfigAndRepositoryPathToPgbackrest() throws Exception {
        PgBackRestConfigurationService configurationService = Mockito.mock(PgBackRestConfigurationService.class);
        Mockito.when(configurationService.getConfigFilePath(Mockito.any(PgBackRestRequest.class)))
                .thenReturn("/cfg/pgbackrest.conf");
        CompatibilityProperties compatibility = new CompatibilityProperties();
        compatibility.setProduct("ADPG");
        AtomicReference<PgBackRestProcessContext> context = new AtomicReference<>();
        // The context is kept in an AtomicReference because a lambda can only capture effectively
        // final locals.
        RepositoryGetExecutor executor = new RepositoryGetExecutor(processContext -> {
            context.set(processContext);
            return new PgBackRestProcessResult(0, "", "");
        }, configurationService, compatibility);

        // The file path already starts with a slash and the set name "20250101-000000F", so the
        // expected argument is the file appended directly after "<REPO:BACKUP>"; the set name also
        // shows up as --set.
        executor.execute(new RepositoryGetRequest("op", "fetchDataForRestore", new PgBackRestBackupConfig(1, 2, "h", false),
                new StanzaParam("adb-1-1", 1), "/20250101-000000F/rp1_db_adb-1-1_table_metadata.json",
                "20250101-000000F", Path.of("/tmp/x"), CompressType.NONE));

        // pgbackrest is replaced by a function printing one argument per line
        Process process = new ProcessBuilder("/bin/bash", "-c",
                "pgbackrest() { for a in \"$@\"; do echo \"$a\"; done; }; " + context.get().getCommand()).start();
        // Only stdout is read, until end of stream; each line is one argument the shell passed on.
        List<String> arguments = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();

        // contains() checks only that the arguments are present, not their order or whether there
        // are others.
        assertThat(arguments).contains("--config=/cfg/pgbackrest.conf", "--stanza=adb-1-1", "--set=20250101-000000F",
                "repo-get", "<REPO:BACKUP>/20250101-000000F/rp1_db_adb-1-1_table_metadata.json");
    }
}
