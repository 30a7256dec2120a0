/*
 * Holds the log level and log path options, whose INHERIT scope makes them available on every
 * subcommand. Application installs executionStrategy, which runs after parsing. It walks to the
 * deepest parsed subcommand and derives a CommandType from it. For non-auxiliary commands it
 * points the Logback FILE appender of the io.arenadata logger at a per-command file and sets that
 * logger's level. Finally it delegates to picocli's RunLast.
 */
package io.arenadata.adbm.cli.command.option;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import io.arenadata.adbm.cli.command.AdbmCommand;
import io.arenadata.adbm.cli.command.CommonCommand;
import io.arenadata.adbm.cli.converter.LogLevelConverter;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.cli.model.common.LogLevel;
import io.arenadata.adbm.cli.util.LogUtil;

import lombok.Getter;
import lombok.val;

import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
@CommandLine.Command
public class LogOptions {
    @Getter
    LogLevel logLevel;
    @Getter
    String logPath;

    /**
     * Assumes the root command's user object is an AdbmCommand, whose getLogOptions returns the
     * parsed log settings.
     */
    private static AdbmCommand getCommand(CommandLine.Model.CommandSpec commandSpec) {
        return (AdbmCommand) commandSpec.root().userObject();
    }

    public static int executionStrategy(CommandLine.ParseResult parseResult) { // custom strategy to set log file path
        val command = getCommand(parseResult.commandSpec());
        val commandType = getCommandType(parseResult);
        // Commands that CommandType marks as auxiliary skip file logging setup.
        if (!CommandType.isAuxiliaryCommand(commandType)) {
            val logFile = LogUtil.getLogFile(command.getLogOptions().getLogPath(), commandType);
            initLoggerContext(command.getLogOptions().getLogLevel().name(), logFile);
        }
        // RunLast runs the last parsed subcommand and returns its exit code.
        return new CommandLine.RunLast().execute(parseResult); // default execution strategy
    }

    /**
     * Version and help flags are checked first; otherwise the leaf's user object must implement
     * CommonCommand, or the cast fails.
     */
    private static CommandType getCommandType(CommandLine.ParseResult parseResult) {
        val childSubCommand = getChildSubCommand(parseResult);
        if (childSubCommand.isVersionHelpRequested()) {
            return CommandType.VERSION;
        } else if (childSubCommand.isUsageHelpRequested()) {
            return CommandType.HELP;
        } else {
            return ((CommonCommand) childSubCommand.commandSpec().userObject()).getType();
        }
    }

    /**
     * Follows the first subcommand at each level down to the leaf, e.g. root then group then
     * "create" yields the parse result for create.
     */
    private static CommandLine.ParseResult getChildSubCommand(CommandLine.ParseResult parseResult) {
        if (!parseResult.subcommands().isEmpty()) {
            return getChildSubCommand(
                    parseResult.subcommands().stream().findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("Invalid commands arguments"))
            );
        }
        return parseResult;
    }

    /**
     * The FILE appender must already exist on the io.arenadata logger. It is given the new path
     * and then started so that it opens that file. Level.toLevel falls back to DEBUG for an
     * unrecognized name.
     */
    private static void initLoggerContext(String logLevel, String logFile) {
        val loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        val logger = loggerContext.getLogger("io.arenadata");
        FileAppender<ILoggingEvent> appender = (FileAppender<ILoggingEvent>) loggerContext.getLogger("io.arenadata").getAppender("FILE");
        appender.setFile(logFile);
        appender.start();
        logger.setLevel(Level.toLevel(logLevel));
    }

    /**
     * The "info" default also goes through LogLevelConverter, so logLevel is set even when the
     * flag is omitted.
     */
    @CommandLine.Option(names = "--log-level",
            description = "File logging level",
            converter = LogLevelConverter.class,
            scope = CommandLine.ScopeType.INHERIT,
            defaultValue = "info")
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * This path and the command type are passed to LogUtil.getLogFile to choose the log file.
     */
    @CommandLine.Option(names = "--log-path",
            description = "Path where log files are stored",
            scope = CommandLine.ScopeType.INHERIT,
            defaultValue = "/home/gpadmin/gpAdminLogs")
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }
}
