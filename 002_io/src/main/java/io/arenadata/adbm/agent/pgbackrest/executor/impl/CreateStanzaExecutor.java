/*
 * Builds and runs the CREATE_STANZA pgbackrest command. validate requires a non-empty stanza name.
 * createCommand then uses the shared prefix, the request's config file and that stanza, and
 * appends an echo of the exit status. The process context is tagged with the operation id and
 * stanza, and the base class runs it and turns the exit code into an OK or ERROR response.
 */
package io.arenadata.adbm.agent.pgbackrest.executor.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.command.PgbackrestCommandBuilder;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CreateStanzaRequest;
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
@Component("createStanzaExecutor")
public class CreateStanzaExecutor extends AbstractPgBackRestRequestExecutor<CreateStanzaRequest> {
    public CreateStanzaExecutor(PgBackRestProcessExecutor processExecutor, PgBackRestConfigurationService configurationService, CompatibilityProperties compatibilityProperties) {
        super(processExecutor, configurationService, compatibilityProperties);
    }

    @Override
    protected void validate(CreateStanzaRequest request) {
        Validate.isTrue(request != null, "Request must not be null");
        // Commons Lang notEmpty makes a null stanza fail with NullPointerException and an empty
        // one with IllegalArgumentException, so no command is ever built without a stanza.
        Validate.notEmpty(request.getStanzaParam().getStanza(), String.format("Request attribute %s must not be empty", "stanza"));
    }

    @Override
    protected PgBackRestProcessContext createCommand(CreateStanzaRequest request) {
        val commandBuilder = new PgbackrestCommandBuilder(getCommandType().getCommand());
        commandBuilder.addPrefix(getPgBackrestCommand())
                .addArgument("config", getConfigFile(request))
                .addArgument("stanza", request.getStanzaParam().getStanza())
                .addPostfix("; echo pgBackRestCommandExitCode=$?");

        // The four-argument context is used here, with no output type or timeout, unlike the info
        // and repository-get executors.
        return new PgBackRestProcessContext(request.getOperationId(), getCommandType(), request.getStanzaParam().getStanza(), commandBuilder.build());
    }

    @Override
    public PgBackRestCommandType getCommandType() {
        return PgBackRestCommandType.CREATE_STANZA;
    }
}
