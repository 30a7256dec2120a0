/*
 * Assembles a logical backup command line as optional prefix, command, each argument written by
 * its own consumer, a space, then optional postfix.
 */
package io.arenadata.adbm.agent.gpbackup.command;

import java.util.Optional;

public class LogicalBackupCommandBuilder extends AbstractCommandBuilder {
    private static final String ATTR_TO_VALUE_DELIMITER = " ";

    public LogicalBackupCommandBuilder(String command) {
        super(command, ATTR_TO_VALUE_DELIMITER);
    }

    @Override
    public String build() {
        // A null prefix becomes empty, so the output starts directly with the command.
        StringBuilder commandBuilder = new StringBuilder(Optional.ofNullable(prefix).orElse("")).append(command);
        commandArguments.forEach(arg -> arg.accept(commandBuilder));
        // This space is appended even when the postfix is null.
        commandBuilder.append(" ");
        Optional.ofNullable(postfix).ifPresent(commandBuilder::append);
        return commandBuilder.toString();
    }
}
