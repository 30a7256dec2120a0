/*
 * Builds the pgBackRest resume-backup shell command and returns it in a PgBackRestProcessContext
 * with the operation id, command type and stanza. validate rejects only a null request.
 * createCommand combines the base class's command prefix and config file with an optional stanza.
 * A request with no stanza parameter or an empty stanza yields a command without a stanza
 * argument.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.ResumeBackupRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.netty.util.internal.StringUtil;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("resumeBackupExecutor")
public class ResumeBackupExecutor extends AbstractPgBackRestRequestExecutor<ResumeBackupRequest> {
    private static final Logger log = LoggerFactory.getLogger(ResumeBackupExecutor.class);

    public ResumeBackupExecutor(PgBackRestProcessExecutor processExecutor,
                                PgBackRestConfigurationService configurationService,
                                CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(ResumeBackupRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(ResumeBackupRequest request) {
        // The builder is seeded with the command text of RESUME_BACKUP, so getCommandType decides
        // which pgBackRest command runs.
        PgbackrestCommandBuilder commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder
            .addPrefix(getPgBackrestCommand())
            .addArgument("config", getConfigFile(request))
            .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // A missing stanza parameter and an empty stanza are treated alike: the argument is left
        // off and no exception is raised.
        if (request.getStanzaParam() != null && !StringUtil.isNullOrEmpty(request.getStanzaParam().getStanza())) {
            commandBuilder.addArgument("stanza", quoteShellValue(request.getStanzaParam().getStanza()));
        }

        // The context keeps the unquoted stanza, or null when there is no stanza parameter. The
        // command line carries the quoted form.
        return new PgBackRestProcessContext(
                request.getOperationId(),
                getCommandType(),
                request.getStanzaParam() == null ? null : request.getStanzaParam().getStanza(),
                commandBuilder.build());
    }

    /**
     * Makes a value one literal shell word by wrapping it in single quotes and rewriting each
     * inner quote as '\'' (close, escaped quote, reopen). For example, my'db becomes 'my'\''db'.
     * Null and empty values come back unchanged.
     */
    private static String quoteShellValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.RESUME_BACKUP;
    }
}
