/*
 * Groups the six backup subcommands under "backup". They share no state through this class.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.CommonCommand;
import io.arenadata.adbm.cli.model.common.CommandType;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The "backup" command group; run without a subcommand it prints its usage.
 */
@Component
@CommandLine.Command(name = "backup",
        description = "Create, list, report, delete and restore logical backups, and show action status",
        subcommands = {
                BackupCreateCommand.class,
                BackupListCommand.class,
                BackupReportCommand.class,
                BackupDeleteCommand.class,
                BackupRestoreCommand.class,
                BackupStatusCommand.class
        })
public class BackupCommand extends CommonCommand implements Runnable {

    // Picocli injects this group's own model, so the usage shows "backup" and its subcommands
    // rather than the root.
    @CommandLine.Spec
    private CommandLine.Model.CommandSpec spec;

    @Override
    public void run() {
        // Usage goes to standard output and nothing is dispatched.
        spec.commandLine().usage(System.out);
    }

    @Override
    public CommandType getType() {
        // BACKUP is the type reported when no backup subcommand is chosen.
        return CommandType.BACKUP;
    }
}
