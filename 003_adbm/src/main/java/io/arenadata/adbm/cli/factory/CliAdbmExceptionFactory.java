/*
 * Maps each core or cli error code to the process exit code, so that every failure path ends with
 * a consistent code. Each overload wraps the mapped code and the message in a CliAdbmException,
 * which the caller throws.
 */
package io.arenadata.adbm.cli.factory;

import io.arenadata.adbm.cli.exception.CliAdbmException;
import io.arenadata.adbm.cli.model.ExitCode;
import io.arenadata.adbm.common.model.response.InternalCliApiCode;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import org.springframework.stereotype.Component;

/**
 * Makes the exception a command ends with, carrying the exit code that belongs to the error code.
 */
@Component
public class CliAdbmExceptionFactory {

    /**
     * For errors reported by the core API, for example the code taken from a CoreApiResponse.
     */
    public CliAdbmException create(InternalCoreApiCode code, String message) {
        return new CliAdbmException(toExitCode(code), message);
    }

    public CliAdbmException create(InternalCliApiCode code, String message) {
        return new CliAdbmException(toExitCode(code), message);
    }

    private ExitCode toExitCode(InternalCoreApiCode code) {
        // A missing code is treated as a generic core failure.
        if (code == null) {
            return ExitCode.CORE_ERROR_EXIT_CODE;
        }
        // This switch expression has no default, so it must cover every enum constant. Adding a
        // new InternalCoreApiCode stops compilation until the new code is mapped here.
        return switch (code) {
            case API_INCORRECT_DATA -> ExitCode.INCORRECT_DATA_EXIT_CODE;
            case API_CLUSTER_NOT_FOUND -> ExitCode.CLUSTER_NOT_FOUND_EXIT_CODE;
            case API_LOGICAL_BACKUP_CONFIG_NOT_FOUND -> ExitCode.LOGICAL_BACKUP_CONFIG_NOT_FOUND_EXIT_CODE;
            case CORE_ERROR -> ExitCode.CORE_ERROR_EXIT_CODE;
            case API_UNAUTHORIZED -> ExitCode.UNAUTHORIZED_CODE;
        };
    }

    /**
     * The code must not be null, because switching on null throws NullPointerException, unlike the
     * core overload above.
     */
    private ExitCode toExitCode(InternalCliApiCode code) {
        return switch (code) {
            case CLI_FILE_NOT_FOUND -> ExitCode.FILE_NOT_FOUND_EXIT_CODE;
        };
    }
}
