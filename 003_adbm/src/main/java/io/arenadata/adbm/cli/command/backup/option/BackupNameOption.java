/*
 * A picocli mixin holding the required --backup-name. The delete and restore commands read it
 * through the getter.
 */
package io.arenadata.adbm.cli.command.backup.option;

import lombok.Getter;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
@CommandLine.Command
public class BackupNameOption {
    @Getter
    @CommandLine.Option(names = "--backup-name",
            description = "Logical backup name",
            required = true)
    String backupName;
}
