/*
 * Builds the REPO_LS pgbackrest command. It lists one repository path as JSON, using the shared
 * prefix and the request's config file. The shell-quoted path and an echo of the exit status come
 * last. Only a null request is rejected, and the base class runs the context and maps the exit
 * code.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryListRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RepositoryListExecutor extends AbstractPgBackRestRequestExecutor<RepositoryListRequest> {
    public RepositoryListExecutor(PgBackRestProcessExecutor processExecutor, PgBackRestConfigurationService configurationService, CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(RepositoryListRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(RepositoryListRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());

        commandBuilder.addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("output", "json")
                .addPostfix(" " + quoteShellArgument(request.getPath()) + "; echo pgBackRestCommandExitCode=$?");

        // No stanza argument is added to the command; the stanza only labels the context.
        return new PgBackRestProcessContext(request.getOperationId(), getCommandType(), request.getStanzaParam().getStanza(), commandBuilder.build());
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.REPO_LS;
    }

    /**
     * Each single quote becomes '\'' inside an outer pair of quotes. For example, a'b becomes
     * 'a'\''b'. Null or empty values come back unchanged.
     */
    private static String quoteShellArgument(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
