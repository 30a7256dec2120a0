/*
 * Builds one command string in a fixed order: optional prefix, each argument appender in turn, the
 * command name padded by single spaces, then an optional postfix.
 */
package io.arenadata.adbm.agent.pgbackrest.command;

import io.arenadata.adbm.agent.gpbackup.command.AbstractCommandBuilder;

import java.util.Optional;

public class PgbackrestCommandBuilder extends AbstractCommandBuilder {
	private static final String ATTR_TO_VALUE_DELIMITER = "=" ;

	public PgbackrestCommandBuilder(String command) {

		super(command, ATTR_TO_VALUE_DELIMITER);
	}

	@Override
	public String build() {
		StringBuilder commandBuilder = new StringBuilder();
		Optional.ofNullable(prefix)
				.ifPresent(commandBuilder::append);

		// Each argument writes straight into the shared builder; no separator is added between
		// arguments here.
		commandArguments.forEach(a -> a.accept(commandBuilder));

		commandBuilder.append(" ");
		commandBuilder.append(command);
		commandBuilder.append(" ");

		Optional.ofNullable(postfix)
				.ifPresent(commandBuilder::append);
		return commandBuilder.toString();
	}
}
