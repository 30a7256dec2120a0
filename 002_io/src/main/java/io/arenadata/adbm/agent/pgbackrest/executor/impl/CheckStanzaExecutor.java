/*
 * Builds and runs the CHECK_STANZA pgbackrest command for one stanza. validate requires a
 * non-empty stanza name. createCommand assembles the config file, the shared prefix, the
 * no-archive-mode-check flag and the stanza, then wraps the command in a process context tagged
 * with the operation id and stanza. Execution and result mapping come from the base class.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CheckStanzaRequest;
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
@Component("checkStanzaExecutor")
public class CheckStanzaExecutor extends AbstractPgBackRestRequestExecutor<CheckStanzaRequest> {

    public CheckStanzaExecutor(PgBackRestProcessExecutor processExecutor, PgBackRestConfigurationService configurationService, CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(CheckStanzaRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
        // Commons Lang notEmpty throws NullPointerException for a null stanza and
        // IllegalArgumentException for an empty one, both before any process starts.
        Validate.notEmpty(request.getStanzaParam().getStanza(), String.format("Request attribute %s must not be empty", "stanza"));
    }

    @Override
    protected PgBackRestProcessContext createCommand(CheckStanzaRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder.addArgument("config", getConfigFile(request))
                .addPrefix(getPgBackrestCommand())
                .addBooleanArgument("no-archive-mode-check")
                .addArgument("stanza", request.getStanzaParam().getStanza())
                .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // The stanza goes into the context as well as the command line, so the process executor
        // can tell which stanza the run belongs to.
        return new PgBackRestProcessContext(request.getOperationId(), getCommandType(), request.getStanzaParam().getStanza(), commandBuilder.build());
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.CHECK_STANZA;
    }
}
