/*
 * Rewrites the archive_mode setting in the postgresql.conf of a PostgreSQL data directory. The
 * stanza-based overload reads a pgbackrest INI config, takes pg1-path from the section named after
 * the stanza, and passes that path to the path-based overload. The path-based overload runs an awk
 * script through the given BashCommandExecutor, which writes a modified copy next to the original.
 * It then moves the copy over the original. Failures in either overload are rethrown as
 * IllegalArgumentException.
 */
package io.arenadata.adbm.agent.utils;

import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.common.model.restore.ArchiveMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;

public final class PostgresqlConfUtil {
    public static final String POSTGRESQL_CONF = "postgresql.conf";
    public static final String POSTGRESQL_CONF_TMP = "postgresql.conf.adbm.tmp";
    public static final String ARCHIVE_MODE = "archive_mode";
    public static final String PG1_PATH = "pg1-path";

    public static void changeArchiveMode(String configFilePath,
                                         String stanza,
                                         ArchiveMode archiveMode,
                                         BashCommandExecutor bashCommandExecutor) {
        try {
            INIConfiguration ini = new Configurations().ini(configFilePath);
            Set<String> sections = ini.getSections();
            if (sections.isEmpty()) {
                throw new IllegalArgumentException("Couldn't find valid port data in temp pgbackrest config file at path " + configFilePath);
            }
            // Sections are matched by exact name. If the section exists but has no pg1-path,
            // getString yields null and map turns that into an empty Optional. The same "Couldn't
            // find stanza" error is then thrown as for a missing section.
            String pgPath = sections.stream()
                    .filter(s -> s.equals(stanza))
                    .findFirst()
                    .map(s -> ini.getSection(s).getString(PG1_PATH))
                    .orElseThrow(() -> new IllegalArgumentException("Couldn't find stanza " + stanza + " config in file " + configFilePath));

            PostgresqlConfUtil.changeArchiveMode(pgPath, archiveMode, bashCommandExecutor);
        } catch (ConfigurationException e) {
            throw new IllegalArgumentException("Couldn't read pgbackrest config file at path " + configFilePath + " cause: " + e.getMessage(), e);
        }
    }

    public static void changeArchiveMode(String pgPath,
                                         ArchiveMode archiveMode,
                                         BashCommandExecutor bashCommandExecutor) {
        try {
            Path postgresqlFile = Paths.get(pgPath, POSTGRESQL_CONF);
            // A missing postgresql.conf is not treated as an error: the method returns without
            // changing anything.
            if (!Files.exists(postgresqlFile)) {
                return;
            }
            Path postgresqlFileTarget = Paths.get(pgPath, POSTGRESQL_CONF_TMP);
            // Every line starting with archive_mode, in any letter case, is commented out with "#
            // ", and one new archive_mode line is appended at the end. For example, "ARCHIVE_MODE
            // = off" becomes "# ARCHIVE_MODE = off". The three %s slots take, in order, the enum
            // constant name, the source file and the temporary file.
            var replaceCommand = "awk '\n" +
                    "{\n" +
                    "    if (tolower($0) ~ /^archive_mode/) {\n" +
                    "        # Comment it out by prepending \"# \"\n" +
                    "        print \"# \" $0\n" +
                    "    } else {\n" +
                    "        # Print unchanged\n" +
                    "        print\n" +
                    "    }\n" +
                    "}\n" +
                    "END {\n" +
                    "    # Append the new setting at the end\n" +
                    "    print \"archive_mode = %s\"\n" +
                    "}\n" +
                    "' \"%s\" > \"%s\"\n";

            var formattedCommand = String.format(replaceCommand, archiveMode.name(), postgresqlFile.toString(), postgresqlFileTarget.toString());
            bashCommandExecutor.run(formattedCommand);
            // The copy is written to a separate file and then moved into place with ATOMIC_MOVE,
            // so postgresql.conf is replaced in one step rather than rewritten in place.
            // REPLACE_EXISTING is what lets the move overwrite the original.
            Files.move(postgresqlFileTarget, postgresqlFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new IllegalArgumentException("Couldn't modify postgresql.conf at path " + pgPath + " cause: " + e.getMessage(), e);
        }
    }

    private PostgresqlConfUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
