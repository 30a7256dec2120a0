/*
 * Builds the REPO_PUSH pgbackrest command, which stores a local path into the repository. Config,
 * set, stanza and compress type are always passed, and compress level only when given. The
 * shell-quoted path and an exit-status echo follow the options. Only a null request is rejected,
 * so set, stanza param and compress type must be present for the command to build. The base class
 * runs the context and maps the exit code.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryPushRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang.Validate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RepositoryPushExecutor extends AbstractPgBackRestRequestExecutor<RepositoryPushRequest> {
    public RepositoryPushExecutor(PgBackRestProcessExecutor processExecutor, PgBackRestConfigurationService configurationService, CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(RepositoryPushRequest request) {
        // Only null is checked here; createCommand dereferences the stanza param and compress type
        // directly.
        Validate.notNull(request, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(RepositoryPushRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());

        commandBuilder.addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("set", request.getSet())
                .addArgument("stanza", request.getStanzaParam().getStanza())
                .addArgument("compress-type", request.getCompressType().getValue())
                .addPostfix(" " + quoteShellArgument(request.getPath()) + "; echo pgBackRestCommandExitCode=$?");

        // Without a compress level, the option is omitted and pgbackrest uses its own level.
        if (request.getCompressLevel() != null) {
            commandBuilder.addArgument("compress-level", request.getCompressLevel());
        }

        return new PgBackRestProcessContext(request.getOperationId(), getCommandType(), request.getStanzaParam().getStanza(), commandBuilder.build());
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.REPO_PUSH;
    }

    /**
     * Encloses the value in single quotes and rewrites each embedded quote as '\''. For example,
     * x'y becomes 'x'\''y'. Null or empty values pass through unquoted.
     */
    private static String quoteShellArgument(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
