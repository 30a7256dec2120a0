/*
 * Runs one pgbackrest request from start to finish. execute casts the request to the subclass type
 * and lets the subclass validate it and build a process context. It then hands that context to the
 * shared process executor and maps the exit code and output into a response. Subclasses supply
 * only validate, createCommand and getCommandType. They build their command lines from
 * getConfigFile and getPgBackrestCommand, so every executor shares the same prefix choice and the
 * same result mapping.
 */
package io.arenadata.adbm.agent.pgbackrest.executor;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.PgBackRestExecutorResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessExecutor;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

@Slf4j
@RequiredArgsConstructor
public abstract class AbstractPgBackRestRequestExecutor<T extends PgBackRestRequest> implements PgBackRestExecutor {
    private final PgBackRestProcessExecutor processExecutor;
    private final PgBackRestConfigurationService configurationService;
    private final CompatibilityProperties compatibilityProperties;

    /**
     * The config file path is resolved per request by the configuration service, so executors for
     * different requests can point pgbackrest at different files.
     */
    protected String getConfigFile(final PgBackRestRequest request) {
        return configurationService.getConfigFilePath(request);
    }

    @Override
    public PgBackRestExecutorResponse execute(PgBackRestRequest request) {
        // Under erasure this cast is unchecked, so callers must route only requests of the
        // subclass's type T here; a mismatch fails only when the subclass's overridden method
        // receives the request.
        val prepareRequest = (T) request;
        // Validation runs before any command is built, so a rejected request never reaches the
        // process executor.
        validate(prepareRequest);
        PgBackRestProcessContext processContext = createCommand(prepareRequest);
        PgBackRestProcessResult processResult = processExecutor.execute(processContext);
        return createPgBackRestExecutorResponse(processResult, processContext.getCommand());
    }

    protected abstract void validate(T request);

    protected abstract PgBackRestProcessContext createCommand(T request);

    private PgBackRestExecutorResponse createPgBackRestExecutorResponse(PgBackRestProcessResult processResult,
                                                                        String command) {
        // Only exit code 0 counts as success. Any other code, negative ones included, gives ERROR,
        // and that response still carries standard output as successMessage next to standard
        // error.
        if (processResult.getExitCode() == 0) {
            return PgBackRestExecutorResponse.builder()
                    .status(PgBackRestExecutorStatus.OK)
                    .exitCode(processResult.getExitCode())
                    .successMessage(processResult.getOutMessage())
                    .command(command)
                    .build();
        }

        return PgBackRestExecutorResponse.builder()
                .status(PgBackRestExecutorStatus.ERROR)
                .exitCode(processResult.getExitCode())
                .successMessage(processResult.getOutMessage())
                .errorMessage(processResult.getErrMessage())
                .command(command)
                .build();
    }

    /**
     * In ADPG mode plain pgbackrest is run. Otherwise the command starts with a PGOPTIONS
     * environment assignment, so the PostgreSQL sessions pgbackrest opens start with
     * gp_session_role set to utility.
     */
    protected String getPgBackrestCommand() {
        if (compatibilityProperties.isAdpg())
            return "pgbackrest";

        return "PGOPTIONS=\"-c gp_session_role=utility\" pgbackrest";
    }
}
