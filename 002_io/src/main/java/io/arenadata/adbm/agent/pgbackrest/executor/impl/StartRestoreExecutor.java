/*
 * Validates a restore request and translates its options into one pgBackRest restore shell
 * command, returned in a PgBackRestProcessContext with the operation id and stanza. Besides the
 * request, createCommand reads the ADPG and GP7 flags from CompatibilityProperties. These decide
 * whether archive-mode is sent, which target-timeline applies and whether a
 * synchronous_standby_names recovery option is added. The restore target type drives both
 * validation and the pgBackRest type value chosen by toPgbackrestRestoreType. The same command may
 * receive several recovery-option arguments.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.StartRestoreRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import org.apache.commons.lang3.Validate;
import org.apache.maven.shared.utils.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class StartRestoreExecutor extends AbstractPgBackRestRequestExecutor<StartRestoreRequest> {
    private static final Logger log = LoggerFactory.getLogger(StartRestoreExecutor.class);
    /**
     * Kept in this class as well as passed to the base class, so createCommand can check isAdpg
     * and isGp7.
     */
    private final CompatibilityProperties compatibilityProperties;

    public StartRestoreExecutor(PgBackRestProcessExecutor processExecutor,
                                PgBackRestConfigurationService configurationService,
                                CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
        this.compatibilityProperties = compatibilityProperties;
    }

    @Override
    protected void validate(StartRestoreRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
        // Only null is rejected; an empty database list passes.
        Validate.isTrue(request.getDatabases() != null, "Restore databases must not be null");
        Validate.notEmpty(request.getStanzaParam().getStanza(), String.format("Request attribute %s must not be empty", "stanza"));
        // A named restore point needs its name, so the target is required only for RP_NAME. Other
        // target types may arrive with an empty target.
        if (request.getRestoreTargetType() == ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME) {
            Validate.notEmpty(request.getTarget(), String.format("Request attribute %s must not be empty", "target"));
        }
        Validate.notEmpty(request.getSet(), String.format("Request attribute %s must not be empty", "set"));
    }

    @Override
    protected PgBackRestProcessContext createCommand(StartRestoreRequest request) {
        PgbackrestCommandBuilder commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder
            .addPrefix(getPgBackrestCommand())
            .addArgument("config", getConfigFile(request))
            .addArgument("stanza", quoteShellValue(request.getStanzaParam().getStanza()))
            .addArgument("set", quoteShellValue(request.getSet()))
            .addArgument("type", toPgbackrestRestoreType(request.getRestoreTargetType()))
            .addArgument("force", request.isForce() ? "y" : "n")
            .addArgument("process-max", request.getProcessCount())
            .addArgument("db-include", request.getDatabases())
            .addArgument("db-exclude", request.getExcludedDatabases())
            .addArgument("filter", quoteShellValue(request.getTableFilter()))
            .addArgument("tablespace-map-all", request.getTablespaceDirectory())
            .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // An empty target leaves the argument off. This is allowed for every target type except
        // RP_NAME, which validate already checked.
        if (!request.getTarget().isEmpty()) {
            commandBuilder.addArgument("target", quoteShellValue(request.getTarget()));
        }
        // archive-mode is sent only for ADPG, with the value taken from the request's target
        // archive mode.
        if (compatibilityProperties.isAdpg()) commandBuilder.addArgument("archive-mode",
                request.getTargetArchiveMode().getValue());
        // The first matching case wins. A TIME restore on a non-mirror follows the latest
        // timeline. Otherwise a positive timeline id together with a target pins it, so id 3 gives
        // target-timeline 3. Otherwise GP7 gets current, and in every other case no
        // target-timeline is sent.
        if (request.getRestoreTargetType().equals(ADBM.agent.StartRestoreRequest.RestoreTargetType.TIME) && !request.isMirror()) {
            commandBuilder.addArgument("target-timeline", "latest");
        } else if (request.getPostgresTimeLineId() > 0 && !request.getTarget().isEmpty()) {
            commandBuilder.addArgument("target-timeline", request.getPostgresTimeLineId());
        } else if (compatibilityProperties.isGp7()) {
            commandBuilder.addArgument("target-timeline", "current");
        }

        commandBuilder.addArgument("delta", request.isDelta() ? "y" : "n");
        // && binds tighter than ||, so the test is (mirror and parallel mirror restore) or
        // streaming restore points. A mirror without parallel restore and without streaming gets
        // promote; any request with streaming restore points gets shutdown.
        if (request.isMirror() && request.isParallelMirrorRestore() || request.isStreamingRestorePoints()) {
            commandBuilder.addArgument("recovery-option", "\"recovery_target_action=shutdown\"");
        } else {
            commandBuilder.addArgument("recovery-option", "\"recovery_target_action=promote\"");
        }

        // On GP7, a non-mirror restore whose mirrors are also restored gets an extra recovery
        // option that sets synchronous_standby_names to '*'.
        if(!request.isMirror() && request.isMirrorsRestored() && compatibilityProperties.isGp7()) {
            commandBuilder.addArgument("recovery-option", "synchronous_standby_names='*'");
        }

        if (request.getRestoreCommand() != null) {
            // The restore command is passed through StringUtils.escape before it is placed inside
            // the double-quoted recovery option.
            commandBuilder.addArgument("recovery-option", "\"restore_command=" + StringUtils.escape(request.getRestoreCommand()) + "\"");
        }

        return new PgBackRestProcessContext(
                request.getOperationId(),
                getCommandType(),
                request.getStanzaParam().getStanza(),
                commandBuilder.build());
    }

    @SuppressWarnings("DuplicateBranchesInSwitch")
    String toPgbackrestRestoreType(ADBM.agent.StartRestoreRequest.RestoreTargetType type) {
        String s;
        switch (type) {
            case RP_NAME:
                s = "name";
                break;
            case BACKUP_NAME:
                s = "immediate";
                break;
            case TIME:
                s = "time";
                break;
            case UNRECOGNIZED:
            default:
                throw new IllegalArgumentException("Unrecognized restore target type: " + type);
        }
        return s;
    }

    /**
     * Returns null or empty input as is. Otherwise it wraps the value in single quotes and writes
     * each inner quote as '\'', so it's becomes 'it'\''s'.
     */
    private static String quoteShellValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.START_RESTORE;
    }
}
