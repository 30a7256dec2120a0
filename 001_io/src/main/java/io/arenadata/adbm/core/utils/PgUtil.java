/*
 * Static SQL helpers for the PostgreSQL repositories: full names and casts for a schema,
 * pagination and ILIKE fragments, result extractors, epoch-to-timestamp conversion, and the
 * sort-name maps that validate checks against a DTO class. createPagination writes sort fields
 * into SQL as they are, so they must already be column names taken from one of these maps.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Helpers for the plain SQL of the repositories, and the maps that turn the API's sort field
 * names into the column names of the list queries.
 */
public final class PgUtil {

    /**
     * Values are column expressions of the list queries: b. columns belong to the query's b alias
     * and cluster_name is unprefixed. Map.of throws during class initialisation on a duplicate key
     * and gives no iteration order.
     */
    public static final Map<String, String> BACKUP_PARAM_TO_PG_NAMES_MAP = Map.of(
            "name", "b.name",
            "clusterName", "cluster_name",
            "type", "b.backup_type",
            "status", "b.status",
            "startTime", "b.start_time",
            "updateTime", "b.update_time",
            "finishTime", "b.finish_time");

    public static final Map<String, String> JOB_HISTORY_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "id",
            "jobName", "job_name",
            "clusterName", "cluster_name",
            "status", "status",
            "startDate", "start_date",
            "endDate", "end_date");

    /**
     * Same form for restores, whose columns sit under the r alias.
     */
    public static final Map<String, String> RESTORES_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "r.id",
            "name", "r.name",
            "clusterName", "cluster_name",
            "status", "r.status",
            "startTime", "r.start_time",
            "updateTime", "r.update_time");

    public static final Map<String, String> COPY_CONFIG_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "id",
            "sourceClusterName", "source_cluster_name",
            "targetClusterName", "target_cluster_name");

    public static final Map<String, String> STREAM_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "id",
            "sourceClusterName", "source_cluster_name",
            "targetClusterName", "target_cluster_name",
            "startTime", "start_time");

    /**
     * For lists sortable only by id and start time.
     */
    public static final Map<String, String> DEFAULT_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "id",
            "startTime", "start_time");

    public static final Map<String, String> RESTORE_POINTS_PARAM_TO_PG_NAMES_MAP = Map.of(
            "id", "id",
            "name", "name",
            "creationTime", "creation_time");

    private PgUtil() {
    }

    /**
     * schema.table, e.g. adbm.backup.
     */
    public static String pgFullName(String schema, String name) {
        // Plain concatenation; neither part is quoted or checked.
        return schema + "." + name;
    }

    /**
     * A cast to an enum type of the schema, e.g. ::adbm.backup_status, written right after a
     * bind parameter or a literal.
     */
    public static String castToPgType(String schema, String type) {
        return "::" + pgFullName(schema, type);
    }

    /**
     * " ORDER BY col [ASC|DESC], ... LIMIT n OFFSET m" for the criteria, whose sort fields are
     * already column names; absent parts are left out, and null criteria give "".
     */
    public static String createPagination(PaginationSortingCriteriaDto criteria) {
        // Example: sort b.start_time descending, limit 20 and offset 40 give " ORDER BY
        // b.start_time DESC LIMIT 20 OFFSET 40"; each part is optional on its own.
        if (criteria == null) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        if (criteria.getSortFields() != null && !criteria.getSortFields().isEmpty()) {
            sql.append(" ORDER BY ").append(criteria.getSortFields().stream()
                    .map(sortField -> sortField.getSortField() + (sortField.isAsc() ? " ASC" : " DESC"))
                    .collect(Collectors.joining(", ")));
        }
        if (criteria.getLimit() != null) {
            sql.append(" LIMIT ").append(criteria.getLimit().longValue());
        }
        if (criteria.getOffset() != null) {
            sql.append(" OFFSET ").append(criteria.getOffset().longValue());
        }
        return sql.toString();
    }

    /**
     * The value for "col ILIKE :param": the text as a substring, with LIKE's wildcards and the
     * escape character escaped. Null is taken as "" (callers put the result into Map.of, which
     * takes no null, also when they add no name condition).
     */
    public static String pgLikeParam(String value) {
        if (value == null) {
            // %% matches every string, so a null value filters nothing.
            return "%%";
        }
        // Backslash is escaped first, so the escapes added after it are not doubled; e.g. a_b%
        // becomes %a\_b\%%, matched literally under PostgreSQL's default backslash escape.
        return "%" + value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    /**
     * The first column of the first row as a Long, or null when there is no row.
     */
    public static ResultSetExtractor<Long> getLongResultExtractor() {
        // A SQL NULL in the first row also gives null, so null does not tell an empty result from
        // a NULL value.
        return rs -> rs.next() ? rs.getObject(1, Long.class) : null;
    }

    /**
     * The first column of the first row as an Integer, or null when there is no row.
     */
    public static ResultSetExtractor<Integer> getIntegerResultExtractor() {
        return rs -> rs.next() ? rs.getObject(1, Integer.class) : null;
    }

    /**
     * Epoch milliseconds as the UTC local date-time the timestamp columns hold.
     */
    public static LocalDateTime castToPgTimestamp(Long epochMs) {
        // epochMs must be non-null, as it is unboxed; e.g. 0 gives 1970-01-01T00:00.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), ZoneOffset.UTC);
    }

    /**
     * Checks that every API field name of a sort map is a field of the DTO class (or of its
     * superclasses); throws IllegalStateException naming the unknown ones.
     */
    public static void validate(Class<?> dtoClass, Map<String, String> paramToPgNames) {
        Set<String> fields = new HashSet<>();
        // Walks the class and its superclasses up to Object, collecting declared fields of any
        // visibility, static ones included.
        for (Class<?> c = dtoClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                fields.add(field.getName());
            }
        }
        // Only the map's keys are checked; the column names are not.
        Set<String> unknown = paramToPgNames.keySet().stream()
                .filter(name -> !fields.contains(name))
                .collect(Collectors.toSet());
        if (!unknown.isEmpty()) {
            throw new IllegalStateException(String.format("Sort fields %s are not fields of %s",
                    unknown, dtoClass.getName()));
        }
    }
}
