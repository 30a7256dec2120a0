/*
 * Turns picocli parse failures into process exit codes and error output. A fixed map ties option
 * names to the exit code used when that option is missing. handleParseException prints a message
 * to stderr and picks a code by exception type, using the map to find the missing option or to
 * name the bad option in other failures.
 */
package io.arenadata.adbm.cli.handler;

import io.arenadata.adbm.cli.model.ExitCode;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
public class ParameterExceptionHandler implements CommandLine.IParameterExceptionHandler {
    /**
     * After the option name is filled in, these templates are matched as substrings of picocli's
     * messages, so their wording must match what picocli prints.
     */
    private static final String WRONG_PARAMETER_FOR_OPTION = "Expected parameter for option '%s' but found";
    private static final String MISSING_PARAMETER_FOR_OPTION = "Missing required parameter for option '%s";
    private static final String MISSING_OPTION = "Missing required option: '%s";
    private static final String INVALID_OPTION = "Invalid value for option: '%s'";
    /**
     * HashMap iteration order is unspecified, so when a message mentions several of these options,
     * which one is picked is not fixed.
     */
    private final Map<String, ExitCode> parametersToExitCodeOnMissing = new HashMap<>();

    public ParameterExceptionHandler() {
        parametersToExitCodeOnMissing.put("--dbname", ExitCode.SPECIFY_DATABASE_TO_BACKUP_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--database", ExitCode.SPECIFY_DATABASE_TO_BACKUP_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--backup-format", ExitCode.SPECIFY_BACKUP_FORMAT_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--backup-name", ExitCode.SPECIFY_BACKUP_NAME_FOR_RESTORE_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--repo-config-id", ExitCode.SPECIFY_REPO_CONFIG_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--file", ExitCode.SPECIFY_FILE_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--config-id", ExitCode.SPECIFY_BACKUP_CONFIG_ID_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--repo-type", ExitCode.SPECIFY_REPO_TYPE_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--repo-path", ExitCode.WRONG_REPO_PATH_OPTION_EXIT_CODE);
        parametersToExitCodeOnMissing.put("--action-id", ExitCode.SPECIFY_ACTION_ID_EXIT_CODE);
    }

    @Override
    public int handleParseException(CommandLine.ParameterException e, String[] args) {
        if (e instanceof CommandLine.UnmatchedArgumentException) {
            System.err.println(e.getMessage());
            return ExitCode.WRONG_COMMAND_OPTION_EXIT_CODE.getValue();
        } else if (e instanceof CommandLine.MissingParameterException) {
            System.err.println(e.getMessage());
            // Falls back to exit code 1 when the message mentions none of the mapped options in
            // any of the three template forms.
            return parametersToExitCodeOnMissing.entrySet().stream()
                .filter(entry -> isMissingOption(e.getMessage(), entry.getKey()))
                .map(Map.Entry::getValue)
                .findFirst()
                .map(ExitCode::getValue)
                .orElse(1);
        } else {
            // For other parse errors, the first mapped option found anywhere in the message is
            // named in a shorter message; otherwise picocli's own text is printed, and the exit
            // code is the same either way.
            String invalidParameter = parametersToExitCodeOnMissing.keySet().stream()
                .filter(p -> e.getMessage().contains(p))
                .findFirst()
                .orElse(null);

            System.err.println(invalidParameter != null ? String.format(INVALID_OPTION, invalidParameter) : e.getMessage());
            return ExitCode.WRONG_COMMAND_OPTION_EXIT_CODE.getValue();
        }
    }

    private boolean isMissingOption(String errMessage, String optionName) {
        return errMessage.contains(String.format(WRONG_PARAMETER_FOR_OPTION, optionName)) ||
            errMessage.contains(String.format(MISSING_PARAMETER_FOR_OPTION, optionName)) ||
            errMessage.contains(String.format(MISSING_OPTION, optionName));
    }
}
