/*
 * Stores and queries backup records and their history rows in PostgreSQL through Spring's
 * NamedParameterJdbcTemplate. Each method writes SQL text with ${...} placeholders and resolves
 * them through StringSubstitutorUtil against substitutionMap. The constructor fills that map once
 * with schema-qualified table names and enum casts. The resolved SQL then runs with named
 * parameters. Reads join backup to backup_config, or to cluster, and turn rows into entities
 * through the row mappers; writes either throw on zero affected rows or only log. Range deletions
 * build a where text, let getQuery choose a hard DELETE or a status change by TTL, and pass the
 * returned ids to addBackupHistory.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.BackupRepository;
import io.arenadata.adbm.core.repository.pg.dto.BackupHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ValidBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupExtendedRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupHistoryRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupInfoEntityRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.ClusterBackupRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.UUIDRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.ExcludeIntervalSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

import static java.util.stream.Collectors.toList;

/**
 * Spring-managed repository; after construction it holds only the template and an unmodifiable
 * substitution map, so no method depends on earlier calls having been made.
 */
@Repository
public class BackupRepositoryImpl implements BackupRepository {

    /**
     * Shared class logger; updateProgress and updateStatus report a zero-row update here instead
     * of throwing.
     */
    private static final Logger log = LoggerFactory.getLogger(BackupRepositoryImpl.class);

    /**
     * Runs every statement in this class; a collection bound to IN (:name) is expanded by it into
     * one placeholder per element.
     */
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Keys match the ${...} placeholders in the SQL templates, and values are built from the
     * configured schema, so every table and enum reference in the queries is qualified with that
     * schema.
     */
    private final Map<String, String> substitutionMap;

    public BackupRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        // The schema is read while the map is built, so the SQL of this instance keeps the schema
        // it had at construction.
        val schema = pgProperties.getSchema();
        // Keys starting with :: hold casts rather than table names: a template writes
        // 'done'${::backup_status}, so the literal or parameter is cast with the text
        // PgUtil.castToPgType produces for that schema. Map.ofEntries returns an unmodifiable map
        // and rejects a duplicate key at construction.
        this.substitutionMap = Map.ofEntries(
                Map.entry("backup", PgUtil.pgFullName(schema, "backup")),
                Map.entry("backup_config", PgUtil.pgFullName(schema, "backup_config")),
                Map.entry("backup_config_storage", PgUtil.pgFullName(schema, "backup_config_storage")),
                Map.entry("action", PgUtil.pgFullName(schema, "action")),
                Map.entry("cluster", PgUtil.pgFullName(schema, "cluster")),
                Map.entry("cluster_gg", PgUtil.pgFullName(schema, "cluster_gg")),
                Map.entry("restore_point", PgUtil.pgFullName(schema, "restore_point")),
                Map.entry("backup_history", PgUtil.pgFullName(schema, "backup_history")),
                Map.entry("schedule", PgUtil.pgFullName(schema, "schedule")),
                Map.entry("::backup_status", PgUtil.castToPgType(schema, "backup_status")),
                Map.entry("::backup_config_status", PgUtil.castToPgType(schema, "backup_config_status")),
                Map.entry("::backup_type", PgUtil.castToPgType(pgProperties.getSchema(), "backup_type"))
        );
    }

    @Override
    public Optional<BackupEntity> get(UUID id) {
        // Reuses the batch lookup with a one-element list; findFirst takes the first mapped row,
        // or gives an empty Optional when no row has that guid.
        return getAllByIds(Collections.singletonList(id)).stream().findFirst();
    }

    @Override
    public List<BackupEntity> getAllByIds(Collection<UUID> ids) {
        // Returns before any SQL runs, because an empty collection would expand to IN (), which
        // PostgreSQL rejects, and a null collection has nothing to bind.
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        // Every backup column is read together with all joined config columns (bc.*), and metadata
        // is returned under the alias topology, as in the other backup reads of this class.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                        "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.guid in (:ids)");
        // The query has no ORDER BY, so rows come back in no set order, and ids with no matching
        // row are simply absent from the list.
        return jdbcTemplate.query(query,
                Map.of("ids", ids),
                new BackupRowMapper());
    }

    @Override
    public Optional<BackupInfoEntity> getBackupInfo(UUID id) {
        // queryForObject throws EmptyResultDataAccessException when no row matches, and the catch
        // turns that into an empty Optional; the inner join on action also drops a backup whose
        // action_id has no action row.
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                            "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id,\n" +
                            "    a.name action_name, b.is_delta, b.progress, b.verification_date,\n" +
                            "    b.duration, bc.*\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "INNER JOIN\n" +
                            "    ${action} as a ON a.id = b.action_id\n" +
                            "WHERE\n" +
                            "    b.guid = :id");

            // BackupInfoEntityRowMapper also reads action_name, verification_date and duration,
            // which the queries for BackupRowMapper do not select.
            return Optional.ofNullable(
                    jdbcTemplate.queryForObject(query, Map.of("id", id), new BackupInfoEntityRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupEntity> getLastSuccessfulBackup(int clusterId) {
        try {
            // Picks the newest done backup whose config shares repo_hash with the config currently
            // attached to the cluster (cbc, reached through c.backup_config_id). Example: done
            // backups finishing at 10:00 in repo A and 11:00 in repo B, with the cluster now on
            // repo A, return the 10:00 backup.
            return Optional.ofNullable(jdbcTemplate.queryForObject(StringSubstitutorUtil.replace(substitutionMap,
                            "SELECT\n" +
                                    "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id,\n" +
                                    "    b.status, b.start_time, b.update_time, b.finish_time, b.metadata topology, b.action_id,\n" +
                                    "    b.is_delta, b.progress, bc.*\n" +
                                    "FROM\n" +
                                    "    ${cluster} as c\n" +
                                    "INNER JOIN\n" +
                                    "    ${backup_config} as cbc ON cbc.id = c.backup_config_id\n" +
                                    "INNER JOIN\n" +
                                    "    ${backup} as b ON b.cluster_id = c.id\n" +
                                    "INNER JOIN\n" +
                                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                                    "WHERE\n" +
                                    "    c.id = :clusterId\n" +
                                    "    AND b.status = 'done'${::backup_status}\n" +
                                    "    AND bc.repo_hash = cbc.repo_hash\n" +
                                    "ORDER BY\n" +
                                    "    b.finish_time DESC\n" +
                                    "LIMIT 1"),
                    Map.of("clusterId", clusterId), new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            // Reached when the cluster row does not exist, has no done backup, or has none in the
            // current repository.
            return Optional.empty();
        }
    }

    @Override
    public void create(BackupDto backupDto) {
        // Parameters are read from BackupDto properties through BeanPropertySqlParameterSource, so
        // guid, clusterId, name, type, backupConfigId, status, startTime, updateTime, topology,
        // actionId and delta must be readable on it; finish_time and progress are left unset by
        // this insert.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${backup} (\n" +
                        "    guid,\n" +
                        "    cluster_id,\n" +
                        "    name,\n" +
                        "    backup_type,\n" +
                        "    backup_config_id,\n" +
                        "    status,\n" +
                        "    start_time,\n" +
                        "    update_time,\n" +
                        "    metadata,\n" +
                        "    action_id,\n" +
                        "    is_delta\n" +
                        ")\n" +
                        "VALUES (\n" +
                        "    :guid,\n" +
                        "    :clusterId,\n" +
                        "    :name,\n" +
                        "    :type${::backup_type},\n" +
                        "    :backupConfigId,\n" +
                        "    :status ${::backup_status},\n" +
                        "    :startTime,\n" +
                        "    :updateTime,\n" +
                        "    :topology::json,\n" +
                        "    :actionId,\n" +
                        "    :delta\n" +
                        ")");
        val result = jdbcTemplate.update(query, new BeanPropertySqlParameterSource(backupDto));
        // A zero count means no row was inserted, and this method turns that into
        // IllegalStateException rather than returning silently.
        if (result == 0) {
            throw new IllegalStateException("Backup was not saved in postgres");
        }
    }

    @Override
    public void update(BackupEntity backup) {
        // Rewrites every listed column of the row with this guid from the entity; progress,
        // verification_date and duration are not touched.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${backup}\n" +
                        "SET\n" +
                        "    cluster_id = :clusterId,\n" +
                        "    name = :name,\n" +
                        "    backup_type = :type ${::backup_type},\n" +
                        "    backup_config_id = :backupConfigId,\n" +
                        "    status = :status ${::backup_status},\n" +
                        "    start_time = :startTime,\n" +
                        "    update_time = :updateTime,\n" +
                        "    finish_time = :finishTime,\n" +
                        "    metadata = :topology ::json,\n" +
                        "    action_id = :actionId,\n" +
                        "    is_delta = :isDelta\n" +
                        "WHERE\n" +
                        "    guid = :guid");

        // The entity carries its config as a wrapper object, so its id is supplied as the extra
        // backupConfigId parameter on top of the bean's own properties.
        val result = jdbcTemplate.update(query, BeanPropertySqlParameterSource.fromBeanAndMap(backup,
                Map.of("backupConfigId", backup.getBackupConfigWrapper().getId())));
        // Zero rows means no backup has this guid; unlike updateProgress and updateStatus, this
        // method throws in that case.
        if (result == 0) {
            throw new IllegalStateException("Backup was not saved in postgres");
        }
    }

    @Override
    public void updateProgress(UUID id, String backupProgress) {
        // progress is cast to json by PostgreSQL, so the string must be valid JSON or the
        // statement fails; update_time comes from the database clock, not from the caller.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${backup}\n" +
                        "SET\n" +
                        "    progress = :progress ::json,\n" +
                        "    update_time = CURRENT_TIMESTAMP\n" +
                        "WHERE\n" +
                        "    guid = :guid");
        val result = jdbcTemplate.update(query, Map.of(
                "progress", backupProgress,
                "guid", id
        ));
        // An unknown guid only logs an error, and the caller receives no signal.
        if (result == 0) {
            log.error("Backup with id '{}' has not been updated with progress '{}'", id, backupProgress);
        }
    }

    @Override
    public void updateStatus(UUID id, BackupStatus status, Timestamp updateTime) {
        String query;
        // For DONE, INVALID, STOPPED and FAILED the statement also fills finish_time; every other
        // status updates only status and update_time.
        if (status == BackupStatus.DONE || status == BackupStatus.INVALID || status == BackupStatus.STOPPED || status == BackupStatus.FAILED) {
            // coalesce keeps an existing finish_time, so only the first of these transitions sets
            // it. Example: FAILED at 10:00 sets finish_time to 10:00, and a later INVALID at 10:05
            // changes status and update_time while finish_time stays 10:00.
            query = StringSubstitutorUtil.replace(substitutionMap,
                    "UPDATE ${backup}\n" +
                            "SET\n" +
                            "    status = :status ${::backup_status},\n" +
                            "    update_time = :updateTime,\n" +
                            "    finish_time = coalesce(finish_time, :updateTime)\n" +
                            "WHERE\n" +
                            "    guid = :guid");
        } else {
            query = StringSubstitutorUtil.replace(substitutionMap,
                    "UPDATE ${backup} SET status = :status ${::backup_status}, update_time = :updateTime WHERE guid = :guid");
        }

        // The enum is bound through getValue() and cast in SQL; Map.of rejects null values, so
        // updateTime and id must be non-null, and a null status already fails on getValue().
        val result = jdbcTemplate.update(query, Map.of("status", status.getValue(), "updateTime", updateTime, "guid", id));
        if (result == 0) {
            log.error("Backup with id '{}' has not been updated with status '{}'", id, status.name());
        }
    }

    @Override
    public List<BackupEntity> getAllByClusterId(int clusterId) {
        // Lists every backup of the cluster except those in status deleted, newest start first;
        // rows marked deleted by the cleanup methods drop out of this list while still present in
        // the table.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                        "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    and b.status != 'deleted'\n" +
                        "ORDER BY\n" +
                        "    b.start_time DESC");

        return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new BackupRowMapper());
    }

    @Override
    public Optional<BackupEntity> getLatestLegalBackup(int clusterId, BackupType backupType, int retentionCount, List<UUID> deletingBackupsIds) {
        try {
            // ROW_NUMBER numbers the cluster's done backups of the given type from the newest
            // finish_time (rn 1) downward, and the outer filter keeps only the row at position
            // retentionCount. Example: retentionCount 3 with finishes at 12:00, 11:00, 10:00 and
            // 09:00 returns the 10:00 backup; with only two such backups, or with retentionCount
            // 0, no row matches and the result is empty.
            StringBuilder sql = new StringBuilder(
                    "SELECT\n" +
                            "    s.*\n" +
                            "FROM (\n" +
                            "    SELECT\n" +
                            "        ROW_NUMBER() OVER (ORDER BY finish_time DESC) as rn, ab.*, bc.*,\n" +
                            "        ab.metadata topology\n" +
                            "    FROM\n" +
                            "        ${backup} AS ab\n" +
                            "    INNER JOIN\n" +
                            "        ${backup_config} AS bc ON bc.id = ab.backup_config_id\n" +
                            "    WHERE\n" +
                            "        ab.status = 'done'${::backup_status}\n" +
                            "        AND ab.backup_type = :backupType ${::backup_type}\n" +
                            "        AND ab.cluster_id = :clusterId\n"
            );
            // A mutable map is needed because deletingBackupsIds is added only when ids are given.
            Map<String, Object> params = new HashMap<>();
            params.put("backupType", backupType.getValue());
            params.put("clusterId", clusterId);
            params.put("retentionCount", retentionCount);

            // The exclusion sits inside the subquery, before numbering, so excluded backups take
            // no position: excluding the 12:00 backup in the example above makes the 09:00 backup
            // third.
            if (deletingBackupsIds != null && !deletingBackupsIds.isEmpty()) {
                sql.append(" AND ab.guid NOT IN (:deletingBackupsIds)");
                params.put("deletingBackupsIds", deletingBackupsIds);
            }

            // rn is unique per row within the subquery, so the rn filter yields at most one row
            // and queryForObject does not meet more than one.
            sql.append(") as s\n" +
                    "WHERE\n" +
                    "    rn = :retentionCount\n" +
                    "ORDER BY\n" +
                    "    rn ASC\n" +
                    "LIMIT 1\n");

            // Placeholders are resolved only after the optional clause has been appended, so one
            // substitution covers the whole text.
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                    StringSubstitutorUtil.replace(substitutionMap, sql.toString()),
                    params,
                    new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public void deleteBeforeStartTimeNotIncludingBorder(int clusterId,
                                                        LocalDateTime startTime,
                                                        Set<CleanupExcludeInterval> excludeIntervals,
                                                        int ttlMinutes,
                                                        UUID actionId) {
        // The combined source supplies clusterId, startTime and actionId, plus whatever parameters
        // ExcludeIntervalSqlParameterSource derives from excludeIntervals for its condition.
        val parameters = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of(
                        "clusterId", clusterId,
                        "startTime", startTime,
                        "actionId", actionId)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // Rows already deleted are skipped, so a repeated run neither touches them again nor
        // writes their history twice. The strict < keeps a backup finishing exactly at startTime,
        // and because the bound is on finish_time, rows with a null finish_time never match.
        String where = "status != 'deleted' and cluster_id = :clusterId and finish_time < :startTime " +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size());
        // getQuery chooses between DELETE and the status update; both forms end with RETURNING
        // guid.
        val query = getQuery(clusterId, ttlMinutes, where);
        // Because the statement returns guid, it runs through query(), and UUIDRowMapper turns
        // each affected row into its id; the list is empty when nothing matched.
        val result = jdbcTemplate.query(query, parameters, new UUIDRowMapper());
        if (result.isEmpty()) {
            log.info("There are no any backups to delete older than {} with exclude intervals {}. Cluster id: {}",
                    startTime, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups older than {} with exclude intervals {} is {}. Cluster id: {}",
                    startTime, excludeIntervals, result, clusterId);
        }
        // Called for both outcomes; addBackupHistory returns early on an empty list and writes
        // nothing when ttlMinutes is 0.
        addBackupHistory(result, ttlMinutes, actionId);
    }

    // A zero TTL removes the rows for good; otherwise they are only marked as deleted.
    private String getQuery(int clusterId, int ttlMinutes, String where) {
        String query;
        // Any nonzero value, negative included, takes the status-update branch. The where text is
        // spliced in with formatted before placeholders are resolved, so placeholders inside it,
        // such as ${::backup_type} from the type filter, are resolved in the same pass; the extra
        // pair maps exclude_interval_column to finish_time.
        if (ttlMinutes == 0) {
            log.info("Permanently deleting backups for cluster {}", clusterId);
            query = StringSubstitutorUtil.replace(substitutionMap,
                    "exclude_interval_column",
                    "finish_time",
                    """
                            delete from
                                ${backup}
                            where
                                %s
                            returning guid
                            """.formatted(where));
        } else {
            log.info("Setting backups status to deleted for cluster {}", clusterId);
            // Only status changes here; update_time keeps its earlier value, and
            // removeExpiredBackupsMetadata later measures the TTL from that column.
            query = StringSubstitutorUtil.replace(substitutionMap,
                    "exclude_interval_column",
                    "finish_time",
                    """
                            update ${backup}
                            set
                                status = 'deleted'
                            where
                                %s
                            returning guid
                            """.formatted(where));
        }
        return query;
    }

    private void addBackupHistory(Collection<UUID> backupIds, int ttlMinutes, UUID actionId) {
        // With no ids there is nothing to record, and returning here also avoids binding an empty
        // IN list.
        if (backupIds == null || backupIds.isEmpty()) {
            log.debug("No backup IDs to insert into history, skipping");
            return;
        }

        // History rows are written only for a positive TTL; with 0 the rows are already gone from
        // backup, so the insert ... select would match none anyway.
        if (ttlMinutes > 0) {
            log.debug("Adding deleted backup history for backups {}", backupIds);
            // Selecting from backup, rather than inserting the given ids directly, writes one
            // 'deleted' row stamped with now() and the action id for each guid still present in
            // the table.
            val historyQuery = StringSubstitutorUtil.replace(substitutionMap,
                    "exclude_interval_column",
                    "finish_time",
                    """
                            insert into ${backup_history} (backup_id, status, change_time, action_id)
                            select
                                guid,
                                'deleted',
                                now(),
                                :actionId
                            from
                                ${backup}
                            where
                                guid in (:backupIds)
                            """);
            val parameters = new MapSqlParameterSource(
                    Map.of(
                            "backupIds", backupIds,
                            "actionId", actionId
                    )
            );
            // The affected count is not checked here, unlike in createBackupHistory.
            jdbcTemplate.update(historyQuery, parameters);
        }
    }

    @Override
    public void deleteAfterStartTimeIncludingBorder(int clusterId,
                                                    LocalDateTime startTime,
                                                    Set<CleanupExcludeInterval> excludeIntervals,
                                                    int ttlMinutes,
                                                    UUID actionId) {
        val parameters = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of(
                        "clusterId", clusterId,
                        "startTime", startTime,
                        "actionId", actionId)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // The >= keeps a backup finishing exactly at startTime in this range, the complement of
        // deleteBeforeStartTimeNotIncludingBorder: called with the same startTime and intervals,
        // the two together cover every non-deleted backup that has a finish_time.
        String where = "status != 'deleted' and cluster_id = :clusterId and finish_time >= :startTime " +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size());
        val query = getQuery(clusterId, ttlMinutes, where);
        val result = jdbcTemplate.query(query, parameters, new UUIDRowMapper());
        if (result.isEmpty()) {
            log.info("There are no backups to delete after {} with exclude intervals {}. Cluster id: {}",
                    startTime, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups after {} with exclude intervals {} is {}. Cluster id: {}",
                    startTime, excludeIntervals, result, clusterId);
        }
        addBackupHistory(result, ttlMinutes, actionId);
    }

    @Override
    public void deleteBetweenStartTimesNotIncludingBorders(int clusterId,
                                                           LocalDateTime leftBorder,
                                                           LocalDateTime rightBorder,
                                                           Set<CleanupExcludeInterval> excludeIntervals,
                                                           @Nullable Set<BackupType> backupTypes,
                                                           int ttlMinutes,
                                                           UUID actionId) {
        // A null backupTypes is bound as an empty list only because Map.of rejects null values;
        // the where text then omits the type filter, so every type is eligible.
        val parameters = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of(
                        "clusterId", clusterId,
                        "leftBorder", leftBorder,
                        "rightBorder", rightBorder,
                        "actionId", actionId,
                        "backupTypes", backupTypes != null ? backupTypes.stream().map(BackupType::getValue).collect(toList()) : List.of()
                )),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // Both borders are strict. Example: with leftBorder 10:00 and rightBorder 12:00, backups
        // finishing at 10:00 or 12:00 stay and one finishing at 11:00 is deleted; the optional
        // type filter expands the list into the array and casts it to the enum array type.
        String where = "status != 'deleted' and cluster_id = :clusterId and finish_time > :leftBorder and finish_time < :rightBorder " +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()) +
                (backupTypes != null ? " and backup_type = any(array[:{backupTypes}]${::backup_type}[]) " : "");
        val query = getQuery(clusterId, ttlMinutes, where);
        val result = jdbcTemplate.query(query, parameters, new UUIDRowMapper());
        if (result.isEmpty()) {
            log.info("There are no any backups to delete between {} and {} with exclude intervals {}. Cluster id: {}",
                    leftBorder, rightBorder, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups between {} and {} with exclude intervals {} is {}. Cluster id: {}",
                    leftBorder, rightBorder, excludeIntervals, result, clusterId);
            // History is added only in this branch; addBackupHistory would skip an empty list
            // anyway.
            addBackupHistory(result, ttlMinutes, actionId);
        }
    }

    @Override
    public void deleteBetweenStartTimesIncludingLeftBorder(int clusterId,
                                                           LocalDateTime leftBorder,
                                                           LocalDateTime rightBorder,
                                                           Set<CleanupExcludeInterval> excludeIntervals,
                                                           int ttlMinutes,
                                                           UUID actionId) {
        val parameters = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of(
                        "clusterId", clusterId,
                        "leftBorder", leftBorder,
                        "rightBorder", rightBorder,
                        "actionId", actionId)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // Left border inclusive, right strict: with 10:00 and 12:00 a backup finishing at 10:00 is
        // deleted and one at 12:00 is kept; unlike the strict variant, this method takes no
        // backup-type filter.
        String where = "status != 'deleted' and cluster_id = :clusterId and finish_time >= :leftBorder and finish_time < :rightBorder " +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size());
        val query = getQuery(clusterId, ttlMinutes, where);
        val result = jdbcTemplate.query(query, parameters, new UUIDRowMapper());
        if (result.isEmpty()) {
            log.info("There are no any backups to delete between {} and {} with exclude intervals {}. Cluster id: {}",
                    leftBorder, rightBorder, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups between {} and {} with exclude intervals {} is {}. Cluster id: {}",
                    leftBorder, rightBorder, excludeIntervals, result, clusterId);
        }
        addBackupHistory(result, ttlMinutes, actionId);
    }

    @Override
    public boolean isExistDone(int clusterId) {
        // exists(...) always yields exactly one boolean row, so queryForObject never meets the
        // empty-result case here.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT exists(SELECT 1 FROM ${backup} WHERE status = 'done'${::backup_status} AND cluster_id = :clusterId)");
        return jdbcTemplate.queryForObject(query, Map.of(
                "clusterId", clusterId
        ), Boolean.class);
    }

    @Override
    public List<ClusterBackupEntity> getBackups(BackupsCriteriaDto criteriaDto) {
        try {
            // The period source supplies both the start_time condition text and the values it
            // binds, so the same instance goes into the SQL and into the combined parameter
            // source.
            val periodCriteriaParameters = new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // WHERE 1=1 lets each optional filter begin with AND whichever ones are present. A
            // filter is added only when its criterion is non-null, and its value comes from the
            // criteria bean; the pagination text from PgUtil.createPagination ends the query. The
            // join is to cluster rather than backup_config, so ClusterBackupRowMapper can read
            // cluster_name and cluster_guid.
            val backupsQuery = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, c.name cluster_name, c.guid cluster_guid,\n" +
                            "    b.name, b.backup_type, b.status, b.backup_config_id, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id, b.is_delta, b.progress, b.verification_date,\n" +
                            "    b.duration\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${cluster} as c ON c.id = b.cluster_id\n" +
                            "WHERE 1=1\n" +
                            (criteriaDto.getBackupType() != null ? "AND b.backup_type = :backupType ${::backup_type} " : "") +
                            (criteriaDto.getClusterId() != null ? "AND b.cluster_id = :clusterId " : "") +
                            (criteriaDto.getClusterName() != null ? "AND c.name = :clusterName " : "") +
                            (criteriaDto.getBackupStatus() != null ? "AND b.status = :backupStatus ${::backup_status} " : "") +
                            (criteriaDto.getName() != null ? "AND b.name ILIKE :likeName " : "") +
                            periodCriteriaParameters.queryCondition("b.start_time") +
                            PgUtil.createPagination(criteriaDto.getPaginationCriteria()));
            val parameterMap = new HashMap<String, Object>();

            // The name filter is a case-insensitive ILIKE; its pattern is built by
            // PgUtil.pgLikeParam and bound as likeName, the one value not read from the bean.
            if (criteriaDto.getName() != null) {
                parameterMap.put("likeName", PgUtil.pgLikeParam(criteriaDto.getName()));
            }

            // The combined source supplies likeName, the bean properties and the period bounds to
            // the one query.
            return jdbcTemplate.query(
                    backupsQuery,
                    new CombinedSqlParameterSource(
                            new MapSqlParameterSource(parameterMap),
                            new BeanPropertySqlParameterSource(criteriaDto),
                            periodCriteriaParameters),
                    new ClusterBackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<BackupEntity> getDoneBackupsWithinClusterTimelineId(int clusterId) {
        try {
            // The cluster join also requires the backup config's timeline_id to equal the
            // cluster's current timeline_id, so done backups made under another timeline are
            // dropped.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                            "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id,\n" +
                            "    b.is_delta, b.progress, bc.*\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "INNER JOIN\n" +
                            "    ${cluster} as c ON c.id = b.cluster_id AND bc.timeline_id = c.timeline_id\n" +
                            "WHERE\n" +
                            "    b.cluster_id = :clusterId\n" +
                            "    AND b.status = 'done'${::backup_status}\n" +
                            "ORDER BY\n" +
                            "    b.start_time DESC");

            return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new BackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId,
                                                                 int storageId,
                                                                 String relativePath,
                                                                 final Timestamp startTime,
                                                                 final Collection<BackupType> types) {
        // legal_backup is the earliest done backup of the given types that started after startTime
        // in the same storage and relative path. The outer query returns the cluster's backups in
        // that storage and path that started after startTime and, when such a legal backup exists,
        // strictly before it. Example: startTime 10:00, an allowed done backup at 10:30 and others
        // at 10:15 and 10:45 return only 10:15. With no legal backup, every later one is returned.
        // Status unknown is never returned; any other status, deleted included, can be.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id,\n" +
                        "    b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config_storage} bcs on bcs.backup_config_id = bc.id\n" +
                        "LEFT JOIN (\n" +
                        "    SELECT\n" +
                        "        start_time,\n" +
                        "        bcsb.backup_storage_id\n" +
                        "    FROM\n" +
                        "        ${backup} bb\n" +
                        "    INNER JOIN\n" +
                        "        ${backup_config} as bcb ON bcb.id = bb.backup_config_id\n" +
                        "    INNER JOIN\n" +
                        "        ${backup_config_storage} bcsb on bcsb.backup_config_id = bcb.id\n" +
                        "    WHERE\n" +
                        "        bb.status = 'done'${::backup_status}\n" +
                        "        AND bb.start_time > :startTime\n" +
                        "        AND bb.backup_type = ANY (ARRAY[:{backupTypes}]${::backup_type}[])\n" +
                        "        AND bb.cluster_id = :clusterId\n" +
                        "        AND bcsb.backup_storage_id = :storageId\n" +
                        "        AND bcsb.relative_path = :relativePath\n" +
                        "    ORDER by\n" +
                        "        start_time\n" +
                        "    LIMIT 1\n" +
                        ") legal_backup ON legal_backup.backup_storage_id = bcs.backup_storage_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    AND b.start_time > :startTime\n" +
                        "    AND b.status != 'unknown'\n" +
                        "    AND bcs.backup_storage_id = :storageId\n" +
                        "    AND bcs.relative_path = :relativePath\n" +
                        "    AND CASE WHEN legal_backup is null THEN true ELSE b.start_time < legal_backup.start_time END");

        // types is streamed, so it must be non-null, and its enum values are expanded into the
        // ARRAY constructor through :{backupTypes}.
        return jdbcTemplate.query(query,
                Map.of(
                        "startTime", startTime,
                        "clusterId", clusterId,
                        "storageId", storageId,
                        "relativePath", relativePath,
                        "backupTypes", types.stream().map(BackupType::getValue).collect(toList())
                ), new BackupRowMapper());
    }

    @Override
    public Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteriaDto) {
        SqlParameterSource paramSource;
        // With no types, the bean is passed as it is and the query has no type filter; otherwise
        // the mapped enum values are supplied as backupTypes on top of the bean, so SQL receives
        // the values rather than BackupType objects.
        if (criteriaDto.getBackupTypes() == null || criteriaDto.getBackupTypes().isEmpty()) {
            paramSource = new BeanPropertySqlParameterSource(criteriaDto);
        } else {
            paramSource = BeanPropertySqlParameterSource.fromBeanAndMap(criteriaDto, Map.of("backupTypes", criteriaDto.getBackupTypes().stream().map(BackupType::getValue).collect(toList())));
        }

        // Returns the earliest backup finishing strictly after the timestamp. Example: timestamp
        // 10:00 with backups finishing at 10:00, 10:20 and 11:00 gives 10:20. Deleted rows are
        // always skipped, and the optional status filter narrows the search further.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                        "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    AND b.finish_time > :timestamp\n" +
                        "    and b.status != 'deleted'\n" +
                        (criteriaDto.getStatus() != null ? " AND b.status = :status ${::backup_status} " : "") +
                        (criteriaDto.getBackupTypes() == null || criteriaDto.getBackupTypes().isEmpty() ? "" : " AND b.backup_type = any(array[:backupTypes]${::backup_type}[]) ") +
                        "ORDER by\n" +
                        "    b.finish_time\n" +
                        "LIMIT 1");
        try {
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, paramSource, new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<UUID> getByTimelineId(int clusterId, int timelineId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid\n" +
                        "FROM\n" +
                        "    ${backup_config} as bc\n" +
                        "INNER JOIN\n" +
                        "    ${backup} as b ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    AND b.status = 'done'${::backup_status}\n" +
                        "    AND bc.timeline_id = :timelineId");
        // Only ids are returned, read from the guid column as text and parsed with
        // UUID.fromString.
        return jdbcTemplate.query(query,
                Map.of("clusterId", clusterId, "timelineId", timelineId),
                (rs, i) -> UUID.fromString(rs.getString("guid")));
    }

    @Override
    public List<BackupEntity> getByActionIds(Collection<UUID> actionIds) {
        // Rows are ordered by finish_time ascending, and PostgreSQL places rows with a null
        // finish_time last in that order.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                        "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.action_id in (:actionIds)\n" +
                        "ORDER BY\n" +
                        "    b.finish_time\n");

        return jdbcTemplate.query(query, Map.of("actionIds", actionIds), new BackupRowMapper());
    }

    @Override
    public Collection<UUID> getByRepoHash(int clusterId, String repoHash) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid\n" +
                        "FROM\n" +
                        "    ${backup_config} as bc\n" +
                        "INNER JOIN\n" +
                        "    ${backup} as b ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    AND b.status = 'done'${::backup_status}\n" +
                        "    AND bc.repo_hash = :repoHash");
        return jdbcTemplate.query(query,
                Map.of("clusterId", clusterId, "repoHash", repoHash),
                (rs, i) -> UUID.fromString(rs.getString("guid")));
    }

    @Override
    public void delete(Collection<UUID> guids, int ttlMinutes, UUID actionId) {
        // Returns before any SQL runs, since an empty collection would expand to IN ().
        if (guids.isEmpty()) {
            return;
        }

        // Same TTL rule as getQuery, but without its status != 'deleted' filter: a guid already
        // marked deleted is updated again and gets another history row from addBackupHistory.
        if (ttlMinutes == 0) {
            log.info("Permanently deleting backups with guids {}", guids);
            jdbcTemplate.update(StringSubstitutorUtil.replace(substitutionMap,
                    "delete from ${backup} where guid in (:guids)"), Map.of("guids", guids));
        } else {
            log.info("Setting backups status to deleted for backups {}", guids);
            jdbcTemplate.update(StringSubstitutorUtil.replace(substitutionMap,
                    "update ${backup} set status = 'deleted' where guid in (:guids)"), Map.of("guids", guids));
        }
        addBackupHistory(guids, ttlMinutes, actionId);
    }

    @Override
    public void updateVerificationDate(Collection<UUID> guids, LocalDateTime verificationDate) {
        // The guard avoids an empty IN list; the affected count is not checked.
        if (!guids.isEmpty()) {
            jdbcTemplate.update(StringSubstitutorUtil.replace(substitutionMap,
                    "update\n" +
                            "    ${backup}\n" +
                            "set\n" +
                            "    verification_date = :verificationDate\n" +
                            "where\n" +
                            "    guid in (:guids)\n" +
                            ";\n"), Map.of("guids", guids, "verificationDate", verificationDate));
        }
    }

    @Override
    public Optional<BackupEntity> getNearestToRestorePointBackup(int clusterId, int restorePointId, Set<BackupStatus> backupStatuses) {
        try {
            // Looks only at backups that share the restore point's backup config, have a status in
            // the given set and finished before the restore point's creation_time, and returns the
            // latest of them. backup_config_id is read from rp, which the join makes equal to the
            // backup's own value. Example: creation_time 12:00 with matching backups finishing at
            // 10:00, 11:30 and 12:30 gives 11:30.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                            "    rp.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id,\n" +
                            "    b.is_delta, b.progress, bc.*\n" +
                            "FROM\n" +
                            "    ${restore_point} as rp\n" +
                            "INNER JOIN\n" +
                            "    ${backup} as b ON b.backup_config_id = rp.backup_config_id\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = rp.backup_config_id\n" +
                            "WHERE rp.id = :restorePointId\n" +
                            "    AND rp.cluster_id = :clusterId\n" +
                            "    AND b.status = any(array[:backupStatuses]${::backup_status}[])\n" +
                            "    AND b.finish_time < rp.creation_time\n" +
                            "ORDER BY\n" +
                            "    b.finish_time DESC LIMIT 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    Map.of("restorePointId", restorePointId,
                            "clusterId", clusterId,
                            "backupStatuses", backupStatuses.stream().map(BackupStatus::getValue).collect(toList())),
                    new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupEntity> getLatestBackup(int clusterId) {
        try {
            // Any status other than deleted qualifies, as long as finish_time is set; PostgreSQL
            // sorts nulls first under DESC, so without the is not null test a backup without a
            // finish time would be picked.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id, b.status,\n" +
                            "    b.start_time, b.update_time, b.finish_time, b.metadata topology, b.action_id,\n" +
                            "    b.is_delta, b.progress, bc.*\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "WHERE\n" +
                            "    b.cluster_id = :clusterId\n" +
                            "    and b.finish_time is not null\n" +
                            "    and b.status != 'deleted'\n" +
                            "ORDER BY\n" +
                            "    b.finish_time DESC\n" +
                            "LIMIT 1");

            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("clusterId", clusterId), new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses) {
        try {
            // The statuses are mapped to their values and expanded into the array; rows in status
            // deleted are returned only when DELETED is in the set.
            return jdbcTemplate.query(StringSubstitutorUtil.replace(substitutionMap,
                            "SELECT\n" +
                                    "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id,\n" +
                                    "    b.status, b.start_time, b.update_time, b.finish_time,\n" +
                                    "    b.metadata topology, b.action_id,\n" +
                                    "    b.is_delta, b.progress, bc.*\n" +
                                    "FROM\n" +
                                    "    ${backup} as b\n" +
                                    "INNER JOIN\n" +
                                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                                    "WHERE\n" +
                                    "    b.cluster_id = :clusterId\n" +
                                    "    AND b.status = ANY (ARRAY[:{statuses}]${::backup_status}[])\n" +
                                    "ORDER BY\n" +
                                    "    b.start_time DESC"),
                    Map.of("clusterId", clusterId,
                            "statuses", statuses.stream()
                                    .map(BackupStatus::getValue)
                                    .collect(toList())
                    ), new BackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        // Removes every backup row of the cluster whatever its status, and writes no history.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${backup} WHERE cluster_id = :clusterId");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
    }

    @Override
    public Optional<BackupExtendedEntity> getLatestValidBackup(ValidBackupCriteriaDto criteriaDto) {
        try {
            // Returns the newest done backup of the requested types that finished before
            // rpCreationTime in the repository given by rpBackupConfigRepoHash. clusterId,
            // rpCreationTime and rpBackupConfigRepoHash come from the criteria bean, and
            // backupTypes is added as mapped values. BackupExtendedRowMapper reads timeline_id and
            // repo_hash in place of progress and the full config.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                            "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id,\n" +
                            "    bc.timeline_id, b.is_delta, bc.repo_hash\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "WHERE\n" +
                            "    b.cluster_id = :clusterId\n" +
                            "    AND b.finish_time < :rpCreationTime\n" +
                            "    AND b.status = 'done'${::backup_status}\n" +
                            "    AND b.backup_type = ANY (ARRAY[:{backupTypes}]${::backup_type}[])\n" +
                            "    AND bc.repo_hash = :rpBackupConfigRepoHash\n" +
                            "ORDER by b.finish_time DESC LIMIT 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    BeanPropertySqlParameterSource.fromBeanAndMap(criteriaDto,
                            Map.of("backupTypes",
                                    criteriaDto.getTypes().stream().map(BackupType::getValue).collect(toList()))),
                    new BackupExtendedRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupExtendedEntity> getLowerValidBackup(ValidBackupCriteriaDto criteriaDto) {
        try {
            // Same filters fixed to full backups in ascending order, so it returns the oldest full
            // backup before rpCreationTime in that repository. Example: full backups finishing at
            // 08:00 and 09:00 with rpCreationTime 10:00 give 08:00, while getLatestValidBackup
            // with full among its types gives 09:00.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                            "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id,\n" +
                            "    bc.timeline_id, b.is_delta, bc.repo_hash\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "WHERE\n" +
                            "    b.cluster_id = :clusterId\n" +
                            "    AND b.finish_time < :rpCreationTime\n" +
                            "    AND b.status = 'done'${::backup_status}\n" +
                            "    AND b.backup_type = 'full'${::backup_type}\n" +
                            "    AND bc.repo_hash = :rpBackupConfigRepoHash\n" +
                            "ORDER BY\n" +
                            "    b.finish_time ASC LIMIT 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    new BeanPropertySqlParameterSource(criteriaDto),
                    new BackupExtendedRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<BackupEntity> getSourceClusterBackups(int clusterId, String repoHash, Timestamp leftBackupFinishTime, Timestamp rightBackupFinishTime) {
        // Both bounds are inclusive: with 10:00 and 12:00, done backups finishing exactly at 10:00
        // or 12:00 in the given repository are included, sorted oldest first.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                        "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.repo_hash, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    AND b.finish_time >= :leftBackupFinishTime AND b.finish_time <= :rightBackupFinishTime\n" +
                        "    AND b.status = 'done'${::backup_status}\n" +
                        "    AND bc.repo_hash = :repoHash\n" +
                        "ORDER by\n" +
                        "    b.finish_time ASC");
        return jdbcTemplate.query(query,
                Map.of("clusterId", clusterId,
                        "leftBackupFinishTime", leftBackupFinishTime,
                        "rightBackupFinishTime", rightBackupFinishTime,
                        "repoHash", repoHash),
                new BackupRowMapper());
    }

    @Override
    public Long getBackupCountByClusterId(int clusterId) {
        // Counts the cluster's backups except those in status deleted.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    count(b.guid)\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    and b.status != 'deleted'\n");

        // count always yields one row, and rs.getLong(1) reads its single column, giving 0 for a
        // cluster with no rows.
        return jdbcTemplate.queryForObject(query,
                new MapSqlParameterSource(Map.of("clusterId", clusterId)),
                (rs, i) -> rs.getLong(1));
    }

    @Override
    public void createBackupHistory(BackupHistoryCreateDto backupHistoryCreateDto) {
        // status is cast to the backup_status enum, and the four values are read from the DTO's
        // backupId, status, changeTime and actionId properties.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${backup_history} (backup_id, status, change_time, action_id) VALUES " +
                        "(    :backupId, " +
                        "    :status ${::backup_status}, " +
                        "    :changeTime,  " +
                        "  :actionId)"
        );
        val result = jdbcTemplate.update(query, new BeanPropertySqlParameterSource(backupHistoryCreateDto));
        // A zero count means no history row was inserted, and this is raised as
        // IllegalStateException.
        if (result == 0) {
            throw new IllegalStateException("Backup history was not saved in postgres");
        }
    }

    @Override
    public List<BackupHistoryEntity> getBackupHistory(UUID backupId) {
        // Ordered by change_time ascending, so the first element is the oldest change and the last
        // is the newest.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT id, backup_id, status, change_time, action_id FROM ${backup_history} WHERE backup_id = :backupId ORDER BY change_time");

        try {
            return jdbcTemplate.query(query, Map.of("backupId", backupId), new BackupHistoryRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<BackupEntity> getBackupList(BackupsCriteriaDto criteriaDto) {
        try {
            val periodCriteriaParameters = new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // Takes the same optional type, cluster and status filters and period condition as
            // getBackups, without the cluster name, name filter or pagination; it joins
            // backup_config instead of cluster, so rows map to BackupEntity.
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                            "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                            "    b.metadata topology, b.action_id,\n" +
                            "    b.is_delta, b.progress, bc.*\n" +
                            "FROM\n" +
                            "    ${backup} as b\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "WHERE 1=1\n" +
                            (criteriaDto.getBackupType() != null ? " AND b.backup_type = :backupType ${::backup_type} " : "") +
                            (criteriaDto.getClusterId() != null ? " AND b.cluster_id = :clusterId " : "") +
                            (criteriaDto.getBackupStatus() != null ? " AND b.status = :backupStatus ${::backup_status} " : "") +
                            periodCriteriaParameters.queryCondition("b.start_time"));
            return jdbcTemplate.query(query,
                    new CombinedSqlParameterSource(
                            new BeanPropertySqlParameterSource(criteriaDto),
                            periodCriteriaParameters),
                    new BackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void removeExpiredBackupsMetadata(int clusterId) {
        // The using subquery computes the border now() minus the cluster's
        // deleted_backup_ttl_minutes; when that setting is null or no cluster_gg row has the id,
        // the subquery is empty and nothing is deleted. Example: a TTL of 60 at 12:00 gives 11:00,
        // so a deleted row with update_time 10:30 is removed and one with 11:30 stays.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                """
                        delete from
                            ${backup} as b
                        using (
                            select
                                id as cluster_id,
                                now() - make_interval(mins => deleted_backup_ttl_minutes) as delete_border
                            from
                                ${cluster_gg}
                            where
                                id = :clusterId
                                and deleted_backup_ttl_minutes is not null
                        ) conf
                        where
                            b.cluster_id = conf.cluster_id
                            and b.update_time <= conf.delete_border
                            and b.status = 'deleted'
                        """);

        // result is the number of rows removed, and it is logged even when it is 0.
        int result = jdbcTemplate.update(query, Map.of("clusterId", clusterId));
        log.info("Deleted {} backups in status 'deleted' for cluster {}", result, clusterId);
    }
}
