/*
 * Issues a pgBackRest verify command for one backup set of a stanza and returns it in a
 * PgBackRestProcessContext with the operation id, command type and stanza. The command turns
 * console logging off and asks for JSON output with verbose detail. validate only rejects a null
 * request, so createCommand takes the stanza and set as given and shell-quotes each.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("verifyBackupExecutor")
public class VerifyBackupExecutor extends AbstractPgBackRestRequestExecutor<VerifyBackupRequest> {
    private static final Logger log = LoggerFactory.getLogger(VerifyBackupExecutor.class);

    public VerifyBackupExecutor(PgBackRestProcessExecutor processExecutor,
                                PgBackRestConfigurationService configurationService,
                                CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(VerifyBackupRequest request) {
        // Stanza and set are not checked here. createCommand dereferences the stanza parameter, so
        // the request must still carry one.
        Validate.isTrue(request != null, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(VerifyBackupRequest request) {
        PgbackrestCommandBuilder commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder
            .addPrefix(getPgBackrestCommand())
            .addArgument("config", getConfigFile(request))
            .addArgument("stanza", quoteShellValue(request.getStanzaParam().getStanza()))
            .addArgument("set", quoteShellValue(request.getSet()))
            .addArgument("log-level-console", "off")
            .addArgument("output", "json")
            .addBooleanArgument("verbose")
            .addPostfix("; echo pgBackRestCommandExitCode=$?");

        return new PgBackRestProcessContext(
                request.getOperationId(),
                getCommandType(),
                request.getStanzaParam().getStanza(),
                commandBuilder.build());
    }

    /**
     * Quotes a value as one shell word: it is wrapped in single quotes and each inner quote is
     * rewritten as '\''. For example, s'1 becomes 's'\''1'. Null or empty values are left alone.
     */
    private static String quoteShellValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.VERIFY_BACKUP;
    }

}
