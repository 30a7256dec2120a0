/*
 * Declares the top of the picocli command tree and its three command groups. A Spec field lets the
 * command print its own usage. A nested provider builds the version string that the standard
 * version option prints.
 */
package io.arenadata.adbm.cli.command;

import io.arenadata.adbm.cli.command.backup.BackupCommand;
import io.arenadata.adbm.cli.command.backupconfig.BackupConfigCommand;
import io.arenadata.adbm.cli.command.option.LogOptions;
import io.arenadata.adbm.cli.command.repoconfig.BackupRepoConfigCommand;
import io.arenadata.adbm.cli.model.common.CommandType;

import lombok.Getter;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The root command "adbm". Its log options and standard help/version options are inherited by
 * every subcommand; run alone it prints its usage.
 */
@Component
@CommandLine.Command(name = "adbm",
        mixinStandardHelpOptions = true,
        scope = CommandLine.ScopeType.INHERIT,
        versionProvider = AdbmCommand.VersionProvider.class,
        subcommands = {
                BackupCommand.class,
                BackupConfigCommand.class,
                BackupRepoConfigCommand.class
        })
public class AdbmCommand extends CommonCommand implements Runnable {

    // The getter lets other code read the log options parsed for this command.
    @Getter
    @CommandLine.Mixin
    private LogOptions logOptions;

    // Picocli injects the model of this command here.
    @CommandLine.Spec
    private CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // Prints the usage with the three groups listed. No executor runs.
        spec.commandLine().usage(System.out);
    }

    @Override
    public CommandType getType() {
        // CommandType.ROOT is the type reported when no subcommand is given.
        return CommandType.ROOT;
    }

    /**
     * The version written in the jar manifest by the build.
     */
    public static class VersionProvider implements CommandLine.IVersionProvider {
        @Override
        public String[] getVersion() {
            // This is null when the running classes carry no manifest Implementation-Version, for
            // example when run outside a built jar.
            String version = AdbmCommand.class.getPackage().getImplementationVersion();
            // A manifest version v gives "adbm v". A null version gives "adbm (development
            // build)".
            return new String[]{"adbm " + (version != null ? version : "(development build)")};
        }
    }
}
