/*
 * Builds the GET_BACKUP_INFO pgbackrest command with console log level info and JSON output. Set,
 * stanza and progress-only are added only when the request supplies them. Only a null request is
 * rejected, so the same executor serves both a query across all stanzas and one narrowed to a
 * stanza or set. Progress-only requests get a configured timeout, and all others run without a
 * limit.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest;
import io.arenadata.adbm.agent.pgbackrest.executor.AbstractPgBackRestRequestExecutor;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.netty.util.internal.StringUtil;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

@Slf4j
@Component("getBackupInfoExecutor")
public class GetBackupInfoExecutor extends AbstractPgBackRestRequestExecutor<GetBackupInfoRequest> {

    /**
     * Supplies the timeout used only for progress-only requests.
     */
    private final PgBackRestProperties pgBackRestProperties;

    public GetBackupInfoExecutor(PgBackRestProcessExecutor processExecutor, PgBackRestConfigurationService configurationService, CompatibilityProperties compatibilityProperties, PgBackRestProperties pgBackRestProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
        this.pgBackRestProperties = pgBackRestProperties;
    }

    @Override
    protected void validate(GetBackupInfoRequest request) {
        // Only null is rejected, because stanza and set are both optional for this command.
        Validate.isTrue(request != null, "Request must not be null");
    }

    @Override
    protected PgBackRestProcessContext createCommand(GetBackupInfoRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder.addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("log-level-console", "info")
                .addArgument("output", "json")
                .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // The set is trimmed before the emptiness test, so "  " is skipped. The untrimmed value is
        // passed when present.
        if (request.getSet() != null && !request.getSet().trim().isEmpty()) {
            commandBuilder.addArgument("set", request.getSet());
        }

        // Here the stanza param may be null. Netty's isNullOrEmpty does not trim, so a stanza of "
        // " is still added.
        if (request.getStanzaParam() != null && !StringUtil.isNullOrEmpty(request.getStanzaParam().getStanza())) {
            commandBuilder.addArgument("stanza", request.getStanzaParam().getStanza());
        }

        // progress-only also drives the context timeout. A progress-only request gets the
        // configured value as an int, and all others get -1. For example, a configured 30 gives
        // 30, and a plain info request gets -1.
        if (request.isProgressOnly()) {
            commandBuilder.addBooleanArgument("progress-only");
        }

        // -1 means no timeout
        return new PgBackRestProcessContext(request.getOperationId(),
                getCommandType(),
                request.getStanzaParam() == null ? null : request.getStanzaParam().getStanza(),
                commandBuilder.build(),
                request.isProgressOnly() ? pgBackRestProperties.getGetBackupInfoProgressOnlyTimeout().intValue() : -1);
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.GET_BACKUP_INFO;
    }
}
