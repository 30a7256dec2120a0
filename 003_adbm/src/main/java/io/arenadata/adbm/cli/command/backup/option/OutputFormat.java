/*
 * Output formats for reports, each keyed by a lowercase string.
 */
package io.arenadata.adbm.cli.command.backup.option;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum OutputFormat {
    JSON("json"),
    TEXT("text");

    public static OutputFormat fromValue(String value) {
        for (OutputFormat format : OutputFormat.values()) {
            // Accepts an exact value or any prefix of one, and the first match in declaration
            // order wins, e.g. "j" gives JSON and "te" gives TEXT.
            if (format.getValue().equals(value) || format.getValue().indexOf(value) == 0) return format;
        }
        throw new IllegalArgumentException("Couldn't find corresponding output format for value: " + value);
    }

    private final String value;
}
