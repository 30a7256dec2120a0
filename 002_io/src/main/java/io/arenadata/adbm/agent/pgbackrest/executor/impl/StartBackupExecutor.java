/*
 * Validates a start-backup request and renders it as a pgBackRest backup shell command for one
 * stanza, returned in a PgBackRestProcessContext. validate requires a non-null request, a
 * non-empty stanza and a backup type of FULL, INCREMENTAL or DIFFERENTIAL; createCommand reads the
 * stanza and type without further checks. The command always disables the archive-mode check. It
 * also passes the request's delta value and states the resume choice explicitly.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestBackupType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import java.util.Arrays;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("startBackupExecutor")
public class StartBackupExecutor extends AbstractPgBackRestRequestExecutor<StartBackupRequest> {
    private static final Logger log = LoggerFactory.getLogger(StartBackupExecutor.class);

    public StartBackupExecutor(PgBackRestProcessExecutor processExecutor,
                               PgBackRestConfigurationService configurationService,
                               CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(StartBackupRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
        // A null stanza throws NullPointerException and an empty one throws
        // IllegalArgumentException. A null stanza parameter fails earlier, with
        // NullPointerException from the getter call.
        Validate.notEmpty(request.getStanzaParam().getStanza(), String.format("Request attribute %s must not be empty", "stanza"));
        // Any other backup type, null included, throws IllegalArgumentException. Its message lists
        // the three allowed values.
        Validate.isTrue(request.getBackupType() == PgBackRestBackupType.FULL
                || request.getBackupType() == PgBackRestBackupType.INCREMENTAL
                || request.getBackupType() == PgBackRestBackupType.DIFFERENTIAL,
                String.format("Backup type must be: %s", Arrays.asList(
                        PgBackRestBackupType.FULL,
                        PgBackRestBackupType.INCREMENTAL,
                        PgBackRestBackupType.DIFFERENTIAL)));
    }

    @Override
    protected PgBackRestProcessContext createCommand(StartBackupRequest request) {
        PgbackrestCommandBuilder commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder
            .addPrefix(getPgBackrestCommand())
            .addArgument("config", getConfigFile(request))
            .addBooleanArgument("no-archive-mode-check")
            .addArgument("stanza", quoteShellValue(request.getStanzaParam().getStanza()))
            .addArgument("type", request.getBackupType().getType())
            .addArgument("delta", request.isDelta())
            .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // Exactly one of resume and no-resume is always added, so the command never leaves the
        // resume choice unstated.
        if (request.isResume()) {
            commandBuilder.addBooleanArgument("resume");
        } else {
            commandBuilder.addBooleanArgument("no-resume");
        }
        // The context carries the raw stanza, while the command line holds the single-quoted form.
        return new PgBackRestProcessContext(
                request.getOperationId(),
                getCommandType(),
                request.getStanzaParam().getStanza(),
                commandBuilder.build());
    }

    /**
     * Turns a non-empty value into one shell word: it is wrapped in single quotes and each inner
     * quote becomes '\''. For example, x'y turns into 'x'\''y'. Null and empty strings are
     * returned as they are.
     */
    private static String quoteShellValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.START_BACKUP;
    }
}
