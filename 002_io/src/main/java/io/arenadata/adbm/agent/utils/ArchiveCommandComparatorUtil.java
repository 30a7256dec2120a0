/*
 * Compares an actual and a new archive command after removing backslashes and surrounding quotes
 * from both, resolving $GPHOME in the new one first.
 */
package io.arenadata.adbm.agent.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ArchiveCommandComparatorUtil {

    private static final String RELATIVE_PATH = "$GPHOME";
    private static final Pattern PGBACKREST_PATH_PATTERN = Pattern.compile("(?<path>/[^\\s\"]+)/bin/pgbackrest");

    public static boolean checkEquals(String actualArchiveCommand, String newArchiveCommand) {
        String actualArchiveCommandFormatted = StringUtils.strip(actualArchiveCommand.replace("\\", ""), "\"'");
        String newArchiveCommandFormatted = StringUtils.strip(newArchiveCommand.replace("\\", ""), "\"'");

        // The directory before /bin/pgbackrest in the actual command replaces every $GPHOME. For
        // example, /opt/g/bin/pgbackrest push %p turns $GPHOME/bin/pgbackrest push %p into an
        // exact match.
        Matcher matcher = PGBACKREST_PATH_PATTERN.matcher(actualArchiveCommandFormatted);
        if (matcher.find()) {
            String actualPath = matcher.group("path");
            newArchiveCommandFormatted = newArchiveCommandFormatted.replace(RELATIVE_PATH, actualPath);
        }
        return newArchiveCommandFormatted.equals(actualArchiveCommandFormatted);
    }
}
