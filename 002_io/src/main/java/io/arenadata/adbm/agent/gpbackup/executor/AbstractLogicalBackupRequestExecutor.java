/*
 * Runs a logical backup request as an external process in a fixed sequence: cast to the subclass's
 * request type, validate, build the process context, hand it to GpbackupProcessExecutor, then map
 * the process result to a LogicalBackupResponse. Subclasses supply only validation and command
 * building, and the shared process executor is the only collaborator. createCommand may rely on
 * checks done in validate, so the two must keep this order.
 */
package io.arenadata.adbm.agent.gpbackup.executor;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessResult;
import io.arenadata.adbm.agent.gpbackup.dto.request.LogicalBackupRequest;
import io.arenadata.adbm.agent.gpbackup.dto.response.LogicalBackupResponse;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessExecutor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public abstract class AbstractLogicalBackupRequestExecutor<T extends LogicalBackupRequest> implements LogicalBackupExecutor {

    private final GpbackupProcessExecutor processExecutor;

    @SuppressWarnings("unchecked")
    @Override
    public LogicalBackupResponse execute(LogicalBackupRequest request) {
        // The cast is unchecked at runtime, so a request of the wrong subtype surfaces as a
        // ClassCastException once the subclass's validate is entered.
        T preparedRequest = (T) request;
        // Any exception thrown here stops the call before a process is started.
        validate(preparedRequest);
        GpbackupProcessContext processContext = createCommand(preparedRequest);
        GpbackupProcessResult processResult = processExecutor.execute(processContext);
        // The exact command string is echoed back in the response for tracing.
        return createResponse(processResult, processContext.getCommand());
    }

    protected abstract void validate(T request);

    protected abstract GpbackupProcessContext createCommand(T request);

    private LogicalBackupResponse createResponse(GpbackupProcessResult processResult, String command) {
        // Only exit code 0 counts as success; for example, exit code 1 gives ERROR with both
        // stdout and stderr attached.
        if (processResult.getExitCode() == 0) {
            return LogicalBackupResponse.builder()
                    .status(LogicalBackupCommandStatus.OK)
                    .exitCode(processResult.getExitCode())
                    .successMessage(processResult.getOutMessage())
                    .command(command)
                    .build();
        } else {
            // stdout is kept as successMessage even on failure, so partial output is not lost.
            return LogicalBackupResponse.builder()
                    .status(LogicalBackupCommandStatus.ERROR)
                    .exitCode(processResult.getExitCode())
                    .successMessage(processResult.getOutMessage())
                    .errorMessage(processResult.getErrMessage())
                    .command(command)
                    .build();
        }
    }
}
