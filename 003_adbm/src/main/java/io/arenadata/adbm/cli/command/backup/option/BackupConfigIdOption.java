/*
 * A picocli mixin holding an optional integer --config-id. BackupConfigListCommand reads it
 * through the getter.
 */
package io.arenadata.adbm.cli.command.backup.option;

import lombok.Getter;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
@CommandLine.Command
public class BackupConfigIdOption {
    /**
     * Null when the option is omitted.
     */
    @Getter
    @CommandLine.Option(names = "--config-id",
            description = "Logical backup config id")
    Integer backupConfigId;
}
