/*
 * Checks restore requests and returns every problem found as one newline-separated message, where
 * an empty string means the request passed. Database and ADPG restores are checked only against
 * the configured list of excluded system databases. Table restores are checked for how tables,
 * suffix, target database and source database count fit together, and for the shape of each table
 * name. Each check yields a string, possibly empty, and getTotalErrors merges them;
 * RestoreTablesValidator also uses the public name pattern.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.validator.impl;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restore.validator.RestoreRequestValidator;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;

import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

import static java.util.stream.Collectors.toUnmodifiableList;

@Component
@RequiredArgsConstructor
public class RestoreRequestValidatorImpl implements RestoreRequestValidator {
    public static final Pattern TABLE_NAME_PATTERN = Pattern.compile("(\\w+/)?([a-zA-Z*][a-zA-Z0-9_*\\\\]*)");
    public static final int MAX_SUFFIX_LEN = 32;

    private final SystemDatabasesProperties systemDataBasesProperties;

    @Override
    public String getErrors(ApiClusterRequestContext<RestoreRequestDto> context) {
        val request = context.getRequest();
        String invalidDbError = getInvalidDbError(request.getRestoredDatabases());
        return getTotalErrors(invalidDbError);
    }

    @Override
    public String getTableRestoreRequestErrors(ApiClusterRequestContext<RestoreTableRequestDto> context) {
        val request = context.getRequest();
        String tableErrors = getTableErrors(request);
        return getTotalErrors(tableErrors);
    }

    @Override
    public String getRestoreRequestAdpgErrors(ApiClusterRequestContext<RestoreRequestAdpgDto> context) {
        val request = context.getRequest();
        String invalidDbError = getInvalidDbError(request.getRestoredDatabases());
        return getTotalErrors(invalidDbError);
    }

    /**
     * Empty strings are dropped so that no blank lines appear. Every private check here returns ""
     * rather than null, which keeps isEmpty from failing.
     */
    private String getTotalErrors(String... errors) {
        return Arrays.stream(errors)
                .filter(error -> !error.isEmpty())
                .collect(Collectors.joining("\n"));
    }

    /**
     * Walks the exclude list, not the request, so names come out in configuration order and each
     * appears once. With exclude [sysA, sysB] and restored [sales, sysB], the result is "Invalid
     * database names were passed for recovery: sysB".
     */
    private String getInvalidDbError(Collection<String> restoredDatabases) {
        val invalidDataBases = systemDataBasesProperties.getExclude().stream()
                .filter(restoredDatabases::contains)
                .collect(toUnmodifiableList());
        if (!invalidDataBases.isEmpty()) {
            return String.format("Invalid database names were passed for recovery: %s", String.join(", ", invalidDataBases));
        }
        return "";
    }

    /**
     * Builds messages in one StringBuilder, putting "\n" before a message only when the builder
     * already holds text. A request can therefore report a suffix error, a database count error
     * and one line per bad table together.
     */
    private String getTableErrors(RestoreTableRequestDto request) {
        val errors = new StringBuilder();
        // Treats a null list and an empty list alike, so a request with neither tables nor a
        // suffix passes this block.
        val hasTables = request.getTables() != null && !request.getTables().isEmpty();

        // empty tables -> no targetDb, no suffix
        if (!hasTables && (request.getTableSuffix() != null || request.getTargetDatabase() != null)) {
            errors.append("Table suffix and target database can be specified only with non-empty tables.");
        }
        if (hasTables) {
            // tables not empty -> validate tableSuffix length
            if (request.getTableSuffix() != null && request.getTableSuffix().length() > MAX_SUFFIX_LEN) {
                errors.append(errors.length() > 0 ? "\n" : "")
                        .append("Table suffix should be no more than ").append(MAX_SUFFIX_LEN).append(" characters.");
            }
            // tables not empty -> only 1 db in restoredDatabases
            if (request.getRestoredDatabases().size() != 1) {
                errors.append(errors.length() > 0 ? "\n" : "")
                        .append("You can restore tables only from 1 database.");
            }
            // tables not empty -> each table must match TABLE_NAME_PATTERN
            request.getTables().stream()
                    .filter(table -> !TABLE_NAME_PATTERN.matcher(table).matches())
                    .forEach(table -> errors.append(errors.length() > 0 ? "\n" : "")
                            .append("Table name ").append(table)
                            .append(" should match pattern [<schema>/]<table_name>."));
        }
        return errors.toString();
    }
}
