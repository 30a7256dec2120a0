/*
 * Reusable picocli mixin for the --output option, converted by OutputFormatConverter and
 * defaulting to text.
 */
package io.arenadata.adbm.cli.command.backup.option;

import io.arenadata.adbm.cli.converter.OutputFormatConverter;

import lombok.Getter;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
@CommandLine.Command
public class OutputOption {
    @Getter
    @CommandLine.Option(names = "--output",
            description = "Output format",
            defaultValue = "text",
            converter = OutputFormatConverter.class)
    OutputFormat outputFormat;
}
