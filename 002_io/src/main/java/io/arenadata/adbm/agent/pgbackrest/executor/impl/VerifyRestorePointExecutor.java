/*
 * Checks a named restore point inside one backup set. validate requires a stanza, set and target.
 * createCommand then emits a pgBackRest command with the type fixed to name and the target as the
 * restore point name. The result goes back in a PgBackRestProcessContext with the operation id,
 * command type and unquoted stanza. No timeline, recovery or compatibility options are added.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyRestorePointRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("verifyRestorePointExecutor")
public class VerifyRestorePointExecutor extends AbstractPgBackRestRequestExecutor<VerifyRestorePointRequest> {
    private static final Logger log = LoggerFactory.getLogger(VerifyRestorePointExecutor.class);

    public VerifyRestorePointExecutor(PgBackRestProcessExecutor processExecutor,
                                      PgBackRestConfigurationService configurationService,
                                      CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.VERIFY_RESTORE_POINT;
    }

    @Override
    protected void validate(VerifyRestorePointRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
        // Each check throws NullPointerException for null and IllegalArgumentException for empty,
        // before any command is built. A null stanza parameter fails with NullPointerException on
        // the getter.
        Validate.notEmpty(request.getStanzaParam().getStanza(), String.format("Request attribute %s must not be empty", "stanza"));
        Validate.notEmpty(request.getSet(), String.format("Request attribute %s must not be empty", "set"));
        Validate.notEmpty(request.getTarget(), String.format("Request attribute %s must not be empty", "target"));
    }

    @Override
    protected PgBackRestProcessContext createCommand(VerifyRestorePointRequest request) {
        PgbackrestCommandBuilder commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder
            .addPrefix(getPgBackrestCommand())
            .addArgument("config", getConfigFile(request))
            .addArgument("stanza", quoteShellValue(request.getStanzaParam().getStanza()))
            .addArgument("set", quoteShellValue(request.getSet()))
            .addArgument("type", "name")
            .addArgument("target", quoteShellValue(request.getTarget()))
            .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // The context carries the raw stanza, while the command line holds the quoted form.
        return new PgBackRestProcessContext(
                request.getOperationId(),
                getCommandType(),
                request.getStanzaParam().getStanza(),
                commandBuilder.build());
    }

    /**
     * Wraps a non-empty value in single quotes and turns each inner quote into '\'', so the shell
     * sees exactly one literal word. Null and empty strings are returned unchanged.
     */
    private static String quoteShellValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
