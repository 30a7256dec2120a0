/*
 * Stores and queries restore points in PostgreSQL through Spring's NamedParameterJdbcTemplate.
 * Each method first fills the ${...} placeholders in its SQL template from substitutionMap, which
 * holds schema-qualified table names and type casts. It then binds named parameters, either from
 * maps or from CombinedSqlParameterSource when several sources are needed. The time-window queries
 * add an exclusion condition sized by the number of exclude intervals and bind those intervals
 * through ExcludeIntervalSqlParameterSource, with creation_time as the tested column. Single-row
 * lookups turn an empty result into an empty Optional. The criteria listing joins each restore
 * point to a backup, its config and its storage to report where that backup lives.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.RestorePointRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestorePointExtendedRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestorePointRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestorePointWithBackupInfoRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.ExcludeIntervalSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Stateless after construction: the template and the substitution map are set once in the
 * constructor and only read afterwards, so one instance can serve every caller.
 */
@Repository
public class RestorePointRepositoryImpl implements RestorePointRepository {
    private static final Logger log = LoggerFactory.getLogger(RestorePointRepositoryImpl.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Maps each placeholder name used in the SQL templates to its schema-qualified replacement; it
     * is built once and, being created by Map.ofEntries, cannot be modified.
     */
    private final Map<String, String> substitutionMap;

    public RestorePointRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate, PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        final var schema = pgProperties.getSchema();
        // Table keys become names qualified with the configured schema. Keys starting with "::"
        // become casts to that schema's enum types, so a template writes ${::backup_status}
        // wherever a value must be cast to that type.
        this.substitutionMap = Map.ofEntries(
                Map.entry("restore_point", PgUtil.pgFullName(schema, "restore_point")),
                Map.entry("backup", PgUtil.pgFullName(schema, "backup")),
                Map.entry("backup_config_storage", PgUtil.pgFullName(schema, "backup_config_storage")),
                Map.entry("backup_storage", PgUtil.pgFullName(schema, "backup_storage")),
                Map.entry("backup_config", PgUtil.pgFullName(schema, "backup_config")),
                Map.entry("stream", PgUtil.pgFullName(schema, "stream")),
                Map.entry("::repo_type", PgUtil.castToPgType(schema, "repo_type")),
                Map.entry("::backup_status", PgUtil.castToPgType(schema, "backup_status")),
                Map.entry("::stream_status", PgUtil.castToPgType(schema, "stream_status")));
    }

    @Override
    public int create(final CreateRestorePointDto dto) {
        // Binds the dto's properties by name (name, creationTime, rpMap, clusterId,
        // backupConfigId, tableMetadataCollection). rpMap is cast to json for the metadata column,
        // and RETURNING id yields the generated key.
        final var query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${restore_point} (name, creation_time, metadata, cluster_id, backup_config_id, is_table_metadata_collection)\n" +
                        "VALUES (\n" +
                        "    :name,\n" +
                        "    :creationTime,\n" +
                        "    :rpMap ::json,\n" +
                        "    :clusterId,\n" +
                        "    :backupConfigId,\n" +
                        "    :tableMetadataCollection\n" +
                        ")\n" +
                        "RETURNING id");
        // The extractor reads the id from the RETURNING row; a null result means no row came back,
        // and that is reported as IllegalStateException instead of being unboxed.
        final Integer result = jdbcTemplate.query(query, new BeanPropertySqlParameterSource(dto),
                PgUtil.getIntegerResultExtractor());
        if (result == null) {
            throw new IllegalStateException("Restore point was not saved in postgres");
        }
        return result;
    }

    @Override
    public boolean isExistByName(final String name, int clusterId) {
        // SELECT exists(...) always yields exactly one boolean row, so queryForObject does not
        // throw for a missing restore point; requireNonNull only guards the unboxing.
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT exists(SELECT 1 FROM ${restore_point} WHERE name = :name and cluster_id = :clusterId )");
        return Objects.requireNonNull(jdbcTemplate.queryForObject(query, Map.of("name", name, "clusterId", clusterId), Boolean.class));
    }

    @Override
    public Optional<RestorePointEntity> getById(int id) {
        try {
            // The metadata column is selected under the alias rp_map, as in every
            // RestorePointRowMapper query in this class.
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                            "FROM\n" +
                            "    ${restore_point}\n" +
                            "WHERE\n" +
                            "    id = :id");
            // queryForObject throws EmptyResultDataAccessException when no row matches; the catch
            // below turns that into Optional.empty().
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("id", id), new RestorePointRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public List<RestorePointEntity> getRestorePoints(int clusterId) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                            "FROM\n" +
                            "    ${restore_point}\n" +
                            "WHERE\n" +
                            "    cluster_id = :clusterId");
            // query(...) returns an empty list when no restore points exist for the cluster.
            return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new RestorePointRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<RestorePointEntity> getByClusterAndName(int clusterId, final String name) {
        try {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                            "FROM\n" +
                            "    ${restore_point}\n" +
                            "WHERE\n" +
                            "    cluster_id = :clusterId\n" +
                            "    AND name = :name");
            // Only the no-row case is caught. If the same name existed twice in one cluster,
            // Spring's IncorrectResultSizeDataAccessException would propagate to the caller.
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("clusterId", clusterId, "name", name),
                    new RestorePointRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public List<RestorePointEntity> getBeforeCreateTimeNotIncludingBorder(int clusterId,
                                                                          LocalDateTime creationTime,
                                                                          Set<CleanupExcludeInterval> excludeIntervals) {
        // The extra pair substitutes creation_time for the exclude_interval_column placeholder.
        // queryCondition receives only the interval count while ExcludeIntervalSqlParameterSource
        // receives the set itself, so both are built from the same set.
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "exclude_interval_column", "creation_time",
                "SELECT\n" +
                        "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                        "FROM\n" +
                        "    ${restore_point}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND creation_time < :creationTime\n" +
                        ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()));
        // CombinedSqlParameterSource merges the fixed cluster and time parameters with the
        // per-interval parameters, so one query can bind both.
        return jdbcTemplate.query(query,
                new CombinedSqlParameterSource(
                        new MapSqlParameterSource(Map.of(
                                "clusterId", clusterId,
                                "creationTime", creationTime)),
                        new ExcludeIntervalSqlParameterSource(excludeIntervals)),
                new RestorePointRowMapper());
    }

    @Override
    public List<RestorePointEntity> getAfterCreateTimeIncludingBorder(int clusterId,
                                                                      LocalDateTime createTime,
                                                                      Set<CleanupExcludeInterval> excludeIntervals) {
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "exclude_interval_column", "creation_time",
                "SELECT\n" +
                        "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                        "FROM\n" +
                        "    ${restore_point}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND creation_time >= :createTime\n" +
                        ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()) +
                        " ORDER BY creation_time ASC");
        return jdbcTemplate.query(query,
                new CombinedSqlParameterSource(
                        new MapSqlParameterSource(Map.of(
                                "clusterId", clusterId,
                                "createTime", createTime)),
                        new ExcludeIntervalSqlParameterSource(excludeIntervals)),
                new RestorePointRowMapper());
    }

    @Override
    public List<RestorePointEntity> getBetweenCreateTimesNotIncludingBorders(int clusterId,
                                                                             LocalDateTime leftBorder,
                                                                             LocalDateTime rightBorder,
                                                                             Set<CleanupExcludeInterval> excludeIntervals) {
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "exclude_interval_column", "creation_time",
                "SELECT\n" +
                        "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                        "FROM\n" +
                        "    ${restore_point}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND creation_time > :leftBorder\n" +
                        "    AND creation_time < :rightBorder\n" +
                        ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()) +
                        "ORDER BY creation_time ASC");
        return jdbcTemplate.query(query,
                new CombinedSqlParameterSource(
                        new MapSqlParameterSource(Map.of(
                                "clusterId", clusterId,
                                "leftBorder", leftBorder,
                                "rightBorder", rightBorder)),
                        new ExcludeIntervalSqlParameterSource(excludeIntervals)),
                new RestorePointRowMapper());

    }

    @Override
    public List<RestorePointEntity> getBetweenCreateTimesIncludingLeftBorder(int clusterId,
                                                                             LocalDateTime leftBorder,
                                                                             LocalDateTime rightBorder,
                                                                             Set<CleanupExcludeInterval> excludeIntervals) {
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "exclude_interval_column", "creation_time",
                "SELECT\n" +
                        "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id, is_table_metadata_collection\n" +
                        "FROM\n" +
                        "    ${restore_point}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND creation_time >= :leftBorder\n" +
                        "    AND creation_time < :rightBorder\n" +
                        ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()));
        return jdbcTemplate.query(query,
                new CombinedSqlParameterSource(
                        new MapSqlParameterSource(Map.of(
                                "clusterId", clusterId,
                                "leftBorder", leftBorder,
                                "rightBorder", rightBorder)),
                        new ExcludeIntervalSqlParameterSource(excludeIntervals)),
                new RestorePointRowMapper());
    }

    @Override
    public void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds) {
        // An empty collection skips the statement entirely, so no DELETE is sent with an empty IN
        // list.
        if (!restorePointIds.isEmpty()) {
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "DELETE FROM ${restore_point} WHERE id IN (:restorePointIds)");
            // NamedParameterJdbcTemplate expands the collection into one placeholder per id. Ids
            // that do not exist are simply not counted, so result can be smaller than the
            // collection size.
            final int result = jdbcTemplate.update(query, Map.of("restorePointIds", restorePointIds));
            if (result == 0) {
                log.info("There are no any restore points to delete");
            } else {
                log.info("Deleted restore points with id: {}. Total deleted: {}", restorePointIds, result);
            }
        }
    }

    /**
     * Bound parameters come from three sources. clusterId, likeName and backupStatuses come from
     * the map; the period bounds come from PeriodCriteriaSqlParameterSource; and backupConfigId,
     * backupId and restorePointId are read as properties of criteriaDto.
     */
    @Override
    public Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, final RestorePointsCriteriaDto criteriaDto) {
        try {
            final var periodCriteriaParameters = new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // When the criteria give no statuses, only backups with status DONE are considered as
            // a restore point's base.
            final Set<BackupStatus> backupStatuses = criteriaDto.getBackupStatuses() != null
                    ? criteriaDto.getBackupStatuses() : Set.of(BackupStatus.DONE);
            // The CTE links each restore point to one backup of the same config and cluster that
            // finished before the point was created. DISTINCT ON (rp.id) with ORDER BY rp.id,
            // b.start_time DESC keeps the latest-started of those. Example: a point at 12:00 with
            // DONE backups started 09:00/finished 10:00 and started 11:00/finished 11:30 keeps the
            // 11:00 one. Points with no such backup are dropped by the inner join.
            final String query = StringSubstitutorUtil.replace(substitutionMap,
                    "WITH rp_with_backup_id AS (\n" +
                            "   SELECT DISTINCT ON (rp.id)\n" +
                            "                   rp.id,\n" +
                            "                   rp.creation_time,\n" +
                            "                   rp.name,\n" +
                            "                   rp.metadata,\n" +
                            "                   rp.is_table_metadata_collection,\n" +
                            "                   b.guid\n" +
                            "   FROM\n" +
                            "        ${restore_point} as rp\n" +
                            "   INNER JOIN\n" +
                            "        ${backup} as b ON rp.backup_config_id = b.backup_config_id\n" +
                            "                       AND rp.cluster_id = b.cluster_id\n" +
                            "                       AND rp.creation_time > b.finish_time\n" +
                            "   WHERE\n" +
                            "        rp.cluster_id = :clusterId AND b.status = any(array[:backupStatuses]${::backup_status}[])\n" +
                            "   ORDER BY\n" +
                            "        rp.id, b.start_time DESC\n" +
                            ")\n" +
                            "SELECT\n" +
                            "   rpb.id,\n" +
                            "   rpb.name,\n" +
                            "   rpb.creation_time,\n" +
                            "   rpb.guid,\n" +
                            "   rpb.metadata rp_metadata,\n" +
                            "   rpb.is_table_metadata_collection,\n" +
                            "   b.cluster_id,\n" +
                            "   b.backup_config_id,\n" +
                            "   b.status backup_status,\n" +
                            "   b.backup_type,\n" +
                            "   b.start_time,\n" +
                            "   b.metadata topology,\n" +
                            "   rtrim(bs.path, '/') || '/' || ltrim(bcs.relative_path, '/') repository_path\n" +
                            "FROM\n" +
                            "    rp_with_backup_id rpb\n" +
                            "INNER JOIN\n" +
                            "    ${backup} as b ON rpb.guid = b.guid\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config_storage} as bcs ON bcs.backup_config_id = bc.id\n" +
                            "INNER JOIN\n" +
                            "    ${backup_storage} as bs on bs.id = bcs.backup_storage_id and bs.version = bcs.backup_storage_version\n" +
                            "WHERE 1=1\n" +
                            (criteriaDto.getName() != null ? "AND rpb.name ILIKE :likeName " : "") +
                            (criteriaDto.getBackupConfigId() != null ? "AND b.backup_config_id = :backupConfigId " : "") +
                            (criteriaDto.getBackupId() != null ? "AND rpb.guid = :backupId ::uuid " : "") +
                            (criteriaDto.getRestorePointId() != null ? "AND rpb.id = :restorePointId " : "") +
                            periodCriteriaParameters.queryCondition("creation_time") +
                            (criteriaDto.getPaginationSorting() != null ?
                                    PgUtil.createPagination(criteriaDto.getPaginationSorting())
                                    : " ORDER BY id DESC"));
            return jdbcTemplate.query(query,
                    new CombinedSqlParameterSource(
                            new MapSqlParameterSource(Map.of(
                                    "clusterId", clusterId,
                                    "likeName", PgUtil.pgLikeParam(criteriaDto.getName()),
                                    "backupStatuses", backupStatuses.stream().map(BackupStatus::getValue).collect(Collectors.toList())
                            )), periodCriteriaParameters, new BeanPropertySqlParameterSource(criteriaDto)),
                    new RestorePointWithBackupInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean isExistById(int restorePointId, int clusterId) {
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT exists(SELECT 1 FROM ${restore_point} WHERE id = :restorePointId AND cluster_id = :clusterId )");
        return Objects.requireNonNull(jdbcTemplate.queryForObject(query, Map.of("restorePointId", restorePointId, "clusterId", clusterId), Boolean.class));
    }

    @Override
    public Collection<RestorePointExtendedEntity> getByActiveStreams(Set<StreamStatus> statuses) {
        // One row comes back per matching stream, not per restore point. A restore point
        // referenced by two streams with matching statuses appears twice, each time with its
        // config's repo_hash.
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    rp.id, rp.name, rp.creation_time,\n" +
                        "    rp.metadata rp_map, rp.cluster_id, rp.backup_config_id, bc.repo_hash\n" +
                        "FROM\n" +
                        "    ${stream} as s\n" +
                        "INNER JOIN\n" +
                        "    ${restore_point} as rp ON rp.id = s.restore_point_id\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = rp.backup_config_id\n" +
                        "WHERE\n" +
                        "    s.status = ANY (ARRAY[:{statuses}]${::stream_status}[])");
        return jdbcTemplate.query(query,
                Map.of("statuses", statuses.stream().map(StreamStatus::getValue).collect(Collectors.toSet())),
                new RestorePointExtendedRowMapper());
    }

    @Override
    public String getNearestRpName(String rpName, int clusterId) {
        // Finds max rp with name = ${rpName}. If such name not found returns ${rpName}, otherwise returns
        // ${rpName} || " (" || (max number + 1) || ")"
        final String query = StringSubstitutorUtil.replace(substitutionMap,
                "    select\n" +
                        "        coalesce(:needle || ' (' || max(case\n" +
                        "            when name ~ ('^' || :needle || ' \\(\\d+\\)$') then\n" +
                        "                regexp_replace(name, '^' || :needle || '( \\((\\d+)\\))$', '\\2')::int + 1\n" +
                        "            else\n" +
                        "                1\n" +
                        "        end) || ')', :needle) as next_name\n" +
                        "    from\n" +
                        "        ${restore_point} rp\n" +
                        "    where\n" +
                        "        rp.name ~ ('^' || :needle || '( \\(\\d+\\))?$')\n" +
                        "        and cluster_id = :clusterId\n");
        // An aggregate without GROUP BY always returns exactly one row, even when no names match,
        // so get(0) always has an element.
        return jdbcTemplate.query(query, Map.of("needle", rpName, "clusterId", clusterId), (rs, i) -> rs.getString(1)).get(0);
    }
}
