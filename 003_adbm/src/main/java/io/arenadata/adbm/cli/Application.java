/*
 * Boots a Spring context whose runner wraps the injected root command in a picocli CommandLine,
 * executes the arguments and stores picocli's exit code. Spring reads that code back through
 * getExitCode when main calls SpringApplication.exit, and main passes it to System.exit. Startup
 * failures are mapped in main instead: IllegalArgumentException gives the wrong-option code and
 * any other exception gives 1.
 */
package io.arenadata.adbm.cli;

import io.arenadata.adbm.cli.command.AdbmCommand;
import io.arenadata.adbm.cli.command.option.LogOptions;
import io.arenadata.adbm.cli.model.ExitCode;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import picocli.CommandLine;

@SpringBootApplication
@RequiredArgsConstructor
public class Application implements CommandLineRunner, ExitCodeGenerator {
    private static final Logger log = LoggerFactory.getLogger(Application.class);
    public static final int ERROR_EXIT_CODE = 1;
    public static final int SUCCESS_EXIT_CODE = 0;
    private final AdbmCommand adbmCommand;
    private final CommandLine.IFactory factory;
    private final CommandLine.IExecutionExceptionHandler executionExceptionHandler;
    private final CommandLine.IParameterExceptionHandler parameterExceptionHandler;
    /**
     * Written by run and read by Spring through getExitCode; it stays 0 if run never assigns it.
     */
    private int exitCode;

    public static void main(String[] args) {
        try {
            // SpringApplication.exit closes the context and returns the code gathered from
            // ExitCodeGenerator beans, including this class.
            System.exit(SpringApplication.exit(SpringApplication.run(Application.class, args)));
        } catch (IllegalArgumentException exception) {
            log.info(exception.getMessage());
            System.err.println(exception.getMessage());
            System.exit(ExitCode.WRONG_COMMAND_OPTION_EXIT_CODE.getValue());
        } catch (Exception runException) {
            val errMsg = "Failed to run command";
            log.error(errMsg, runException);
            // The full stack trace goes to the log, while stdout gets only the cause's message.
            System.out.println(errMsg + ":" + runException.getCause().getMessage());
            System.exit(ERROR_EXIT_CODE);
        }
    }

    @Override
    public void run(String... args) {
        // The injected factory creates the command and mixin instances that picocli needs while
        // building the model.
        final CommandLine cmd = new CommandLine(adbmCommand, factory);
        // Both handlers must be installed before execute, so that parse errors and exceptions
        // thrown by commands become exit codes.
        cmd.setExecutionExceptionHandler(executionExceptionHandler);
        cmd.setParameterExceptionHandler(parameterExceptionHandler);

        if (cmd.isVersionHelpRequested()) {
            cmd.printVersionHelp(System.out);
            exitCode = SUCCESS_EXIT_CODE;
            return;
        }
        // Replacing the default strategy lets log-file setup run after parsing but before the
        // chosen subcommand runs.
        cmd.setExecutionStrategy(LogOptions::executionStrategy);
        exitCode = cmd.execute(args);
    }

    @Override
    public int getExitCode() {
        return exitCode;
    }
}
