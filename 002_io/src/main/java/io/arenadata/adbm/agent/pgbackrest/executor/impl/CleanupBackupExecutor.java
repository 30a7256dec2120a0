/*
 * Builds and runs the CLEANUP_BACKUP pgbackrest command for one backup set of one stanza. validate
 * demands both a stanza and a set name. createCommand joins the shared prefix, the config file,
 * the stanza and the set, and appends an echo of the exit status. The resulting context carries
 * the operation id and stanza, and the base class executes it and maps the exit code.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CleanupBackupRequest;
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
@Component("cleanupBackupExecutor")
public class CleanupBackupExecutor extends AbstractPgBackRestRequestExecutor<CleanupBackupRequest> {
    public CleanupBackupExecutor(PgBackRestProcessExecutor processExecutor, PgBackRestConfigurationService configurationService, CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(CleanupBackupRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
        Validate.notEmpty(request.getStanzaParam().getStanza(), String.format("Request attribute %s must not be empty", "stanza"));
        // The set gets the same non-empty check as the stanza, so there is no default set. A null
        // set throws NullPointerException, and an empty one throws IllegalArgumentException.
        Validate.notEmpty(request.getSet(), String.format("Request attribute %s must not be empty", "set"));
    }

    @Override
    protected PgBackRestProcessContext createCommand(CleanupBackupRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder.addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("stanza", request.getStanzaParam().getStanza())
                .addArgument("set", request.getSet())
                .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // Only the stanza labels the context; the set appears only on the command line.
        return new PgBackRestProcessContext(request.getOperationId(), getCommandType(), request.getStanzaParam().getStanza(), commandBuilder.build());
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.CLEANUP_BACKUP;
    }
}
