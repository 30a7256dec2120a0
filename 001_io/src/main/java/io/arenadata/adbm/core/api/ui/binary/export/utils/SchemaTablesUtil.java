package io.arenadata.adbm.core.api.ui.binary.export.utils;

import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.ui.model.ExportConfigScopeOpsDto;
import io.arenadata.adbm.core.ui.model.SchemaTablesDto;
import io.vertx.core.json.Json;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jooq.JSONB;

/**
 * Utility class for converting schema/tables entries between JSONB and DTO
 * representations, for converting include/exclude scopes into quoted
 * "schema"."table" identifier lists, and for validating scope options.
 */
public final class SchemaTablesUtil {

    private SchemaTablesUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Deserializes a JSONB column into a list of {@link SchemaTablesDto}
     * @param jsonb JSONB column representation
     * @return list of schema/tables entries
     */
    public static List<SchemaTablesDto> toScopes(JSONB jsonb) {
        // jsonb must be non-null. Arrays.asList returns a fixed-size list, so add or remove on the
        // result throws.
        return Arrays.asList(Json.decodeValue(jsonb.data(), SchemaTablesDto[].class));
    }

    /**
     * Serializes a list of {@link SchemaTablesDto} into a JSONB column
     * @param scopes schema/tables entries
     * @return JSONB column representation
     */
    public static JSONB toJsonb(List<SchemaTablesDto> scopes) {
        // A null list is stored as an empty JSON array, so toScopes reads it back as an empty
        // list.
        return JSONB.valueOf(Json.encode(scopes == null ? List.of() : scopes));
    }

    /**
     * Converts a list of {@link SchemaTablesDto} into a list of (quoted) schema names
     * @param scopes schema/tables entries
     * @return list of quoted schema names
     */
    public static List<String> toSchemaNames(List<SchemaTablesDto> scopes) {
        return scopes.stream()
            .map(scope -> quoteIdentifier(scope.getSchemaName()))
            .collect(Collectors.toList());
    }

    /**
     * Converts a list of {@link SchemaTablesDto} into a list of (quoted) "schema"."table" identifiers
     * @param scopes schema/tables entries
     * @return list of quoted "schema"."table" identifiers
     */
    public static List<String> toTableNames(List<SchemaTablesDto> scopes) {
        // Entries with null tables contribute nothing. Each table is paired with its own schema,
        // for example schema s and tables a, b give "s"."a" and "s"."b".
        return scopes.stream()
            .flatMap(scope -> scope.getTables() == null
                ? Stream.empty()
                : scope.getTables().stream()
                .map(table -> quoteIdentifier(scope.getSchemaName()) + "." + quoteIdentifier(table)))
            .collect(Collectors.toList());
    }

    /**
     * Embedded quotes are doubled, so a"b becomes "a""b". A null identifier throws
     * NullPointerException.
     */
    private static String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Validates whole_schema related rules of the include/exclude scopes.
     *
     * <p>Rules:
     * <ul>
     *   <li>if {@code wholeSchema} is enabled, the tables lists must be empty
     *   (the whole schema is exported, so table-level detail is meaningless)
     *   and include/exclude must not reference the same schema;</li>
     *   <li>if {@code wholeSchema} is disabled, every include and exclude entry
     *   must contain a non-empty tables list and include/exclude must not
     *   reference the same table.</li>
     * </ul>
     *
     * @param scopeOps scope operations (may be {@code null})
     */
    public static void validateScope(ExportConfigScopeOpsDto scopeOps) {
        if (scopeOps == null) {
            return;
        }
        List<SchemaTablesDto> include = emptyIfNull(scopeOps.getInclude());
        List<SchemaTablesDto> exclude = emptyIfNull(scopeOps.getExclude());

        // A null wholeSchema counts as disabled.
        if (Boolean.TRUE.equals(scopeOps.getWholeSchema())) {
            if (hasAnyTables(include) || hasAnyTables(exclude)) {
                throw new BadRequestException("When wholeSchema is enabled the whole schema is exported, "
                    + "so table lists must be empty. Clear the tables or disable wholeSchema.");
            }
            // The comparison uses quoted names, so it is case-sensitive: Sales and sales do not
            // collide. Repeats within a single list are allowed.
            validateNoIntersection(toSchemaNames(include), toSchemaNames(exclude), "schemas");
        } else {
            if (hasEntryWithoutTables(include) || hasEntryWithoutTables(exclude)) {
                throw new BadRequestException("When wholeSchema is disabled each include and exclude entry "
                    + "must contain a non-empty tables list. Fill the tables or enable wholeSchema.");
            }
            // Only an identical schema and table pair counts as overlap, so the same table name
            // under different schemas is accepted.
            validateNoIntersection(toTableNames(include), toTableNames(exclude), "tables");
        }
    }

    /**
     * Validates data-only / metadata-only flags.
     *
     * @param scopeOps scope operations (may be {@code null})
     */
    public static void validateDataOptions(ExportConfigScopeOpsDto scopeOps) {
        if (scopeOps == null) {
            return;
        }
        if (Boolean.TRUE.equals(scopeOps.getIsDataOnly())
            && Boolean.TRUE.equals(scopeOps.getIsMetadataOnly())) {
            throw new BadRequestException("isDataOnly and isMetadataOnly are mutually exclusive.");
        }
    }

    private static List<SchemaTablesDto> emptyIfNull(List<SchemaTablesDto> scopes) {
        return scopes == null ? List.of() : scopes;
    }

    private static boolean hasAnyTables(List<SchemaTablesDto> scopes) {
        return scopes.stream()
            .anyMatch(scope -> scope.getTables() != null && !scope.getTables().isEmpty());
    }

    private static boolean hasEntryWithoutTables(List<SchemaTablesDto> scopes) {
        return scopes.stream()
            .anyMatch(scope -> scope.getTables() == null || scope.getTables().isEmpty());
    }

    private static void validateNoIntersection(List<String> include, List<String> exclude, String subject) {
        // A set is used so each clashing name appears once in the message. The listing order is
        // not fixed.
        Set<String> intersection = new HashSet<>(include);
        intersection.retainAll(exclude);
        if (!intersection.isEmpty()) {
            throw new BadRequestException(String.format(
                "The same %s must not be present in both include and exclude: %s",
                subject, String.join(", ", intersection)));
        }
    }
}
