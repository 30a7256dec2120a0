/*
 * Turns a stanza-delete request into a forced pgBackRest stanza-delete shell command and returns
 * it in a PgBackRestProcessContext with the operation id, command type and stanza. validate only
 * checks that the request exists. createCommand always adds the stanza, so a request that reaches
 * it must carry a stanza parameter.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StanzaDeleteRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Component
public class StanzaDeleteExecutor extends AbstractPgBackRestRequestExecutor<StanzaDeleteRequest> {
    public StanzaDeleteExecutor(final PgBackRestProcessExecutor processExecutor,
                                final PgBackRestConfigurationService configurationService,
                                final CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(StanzaDeleteRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(StanzaDeleteRequest request) {
        PgbackrestCommandBuilder commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder
                .addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("stanza", quoteShellValue(request.getStanzaParam().getStanza()))
                .addBooleanArgument("force")
                .addPostfix("; echo pgBackRestCommandExitCode=$?");

        return new PgBackRestProcessContext(
                request.getOperationId(),
                getCommandType(),
                request.getStanzaParam().getStanza(),
                commandBuilder.build());
    }

    /**
     * Single-quotes a value for the shell, writing each inner quote as '\''. For example, a'b is
     * emitted as 'a'\''b', which the shell reads back as a'b. Null or empty input passes through
     * untouched.
     */
    private static String quoteShellValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.STANZA_DELETE;
    }
}
