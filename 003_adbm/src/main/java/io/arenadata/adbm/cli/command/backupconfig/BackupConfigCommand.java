/*
 * Groups the three backup configuration subcommands under "backup-config". It only prints usage
 * itself.
 */
package io.arenadata.adbm.cli.command.backupconfig;

import io.arenadata.adbm.cli.command.CommonCommand;
import io.arenadata.adbm.cli.model.common.CommandType;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The "backup-config" command group; run without a subcommand it prints its usage.
 */
@Component
@CommandLine.Command(name = "backup-config",
        description = "Create, list and delete logical backup configurations",
        subcommands = {
                BackupConfigCreateCommand.class,
                BackupConfigListCommand.class,
                BackupConfigDeleteCommand.class
        })
public class BackupConfigCommand extends CommonCommand implements Runnable {

    // Picocli injects this group's model, so the usage describes "backup-config".
    @CommandLine.Spec
    private CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // Prints the group usage to standard output and dispatches nothing.
        spec.commandLine().usage(System.out);
    }

    @Override
    public CommandType getType() {
        // BACKUP_CONFIG is the type reported when no subcommand follows.
        return CommandType.BACKUP_CONFIG;
    }
}
