/*
 * Groups the three repository configuration subcommands under "repo-config". It only prints usage
 * itself.
 */
package io.arenadata.adbm.cli.command.repoconfig;

import io.arenadata.adbm.cli.command.CommonCommand;
import io.arenadata.adbm.cli.model.common.CommandType;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The "repo-config" command group; run without a subcommand it prints its usage.
 */
@Component
@CommandLine.Command(name = "repo-config",
        description = "Create, list and delete logical backup repository configurations",
        subcommands = {
                BackupRepoConfigCreateCommand.class,
                BackupRepoConfigListCommand.class,
                BackupRepoConfigDeleteCommand.class
        })
public class BackupRepoConfigCommand extends CommonCommand implements Runnable {

    // Picocli injects this group's model, so the usage describes "repo-config".
    @CommandLine.Spec
    private CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // Prints the group usage to standard output and dispatches nothing.
        spec.commandLine().usage(System.out);
    }

    @Override
    public CommandType getType() {
        // BACKUP_REPO_CONFIG is the type reported when no subcommand follows.
        return CommandType.BACKUP_REPO_CONFIG;
    }
}
