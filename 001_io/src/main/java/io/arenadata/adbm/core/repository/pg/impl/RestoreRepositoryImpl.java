/*
 * Stores and reads restore runs in PostgreSQL through Spring's NamedParameterJdbcTemplate. Every
 * SQL string carries ${...} placeholders for table names and enum casts, which are filled from one
 * map built in the constructor from the configured schema, so all queries here target the same
 * schema. A restore is first inserted with status INIT and then linked to its restore point or
 * backup. Later calls move its status, store its JSON progress and add or update per-table rows.
 * Reads return filtered, paged summaries, summaries by action ids, or full details joined with the
 * action, backup configuration, storage and backup tables.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.RestoreRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestoreDetailsRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestoreInfoRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestoreTablesRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Lookups that find no row give an empty Optional or list instead of throwing. Updates of status
 * and progress that touch no row are only logged at error level, while updateRestoreTableStatus
 * does not check the affected count at all.
 */
@Slf4j
@Repository
public class RestoreRepositoryImpl implements RestoreRepository {
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Placeholder keys map to names PgUtil derives from the schema; keys starting with :: hold a
     * cast to the schema's enum type and are written right after a bound parameter, as in
     * :restoreStatus ${::restore_status}. Map.ofEntries gives an unmodifiable map and rejects null
     * keys or values, so a null from PgUtil fails construction.
     */
    private final Map<String, String> substitutionMap;

    @Autowired
    public RestoreRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate,
                                 PgProperties pgProperties) {
        this.jdbcTemplate = jdbcTemplate;
        // The schema is read once; the map is final, so a later change in PgProperties does not
        // reach any query built from it.
        String schema = pgProperties.getSchema();
        // Any new table or enum cast used in a query below needs its own entry here under the same
        // key the SQL text uses.
        this.substitutionMap = Map.ofEntries(
                Map.entry("restore", PgUtil.pgFullName(schema, "restore")),
                Map.entry("restore_point", PgUtil.pgFullName(schema, "restore_point")),
                Map.entry("restore_tables", PgUtil.pgFullName(schema, "restore_tables")),
                Map.entry("restore_target_rp", PgUtil.pgFullName(schema, "restore_target_rp")),
                Map.entry("restore_target_time", PgUtil.pgFullName(schema, "restore_target_time")),
                Map.entry("restore_target_backup", PgUtil.pgFullName(schema, "restore_target_backup")),
                Map.entry("backup_config", PgUtil.pgFullName(schema, "backup_config")),
                Map.entry("backup_config_storage", PgUtil.pgFullName(schema, "backup_config_storage")),
                Map.entry("backup_storage", PgUtil.pgFullName(schema, "backup_storage")),
                Map.entry("backup", PgUtil.pgFullName(schema, "backup")),
                Map.entry("cluster", PgUtil.pgFullName(schema, "cluster")),
                Map.entry("action", PgUtil.pgFullName(schema, "action")),
                Map.entry("::restore_status", PgUtil.castToPgType(schema, "restore_status")),
                Map.entry("::restore_tables_status", PgUtil.castToPgType(schema, "restore_tables_status")),
                Map.entry("::backup_type", PgUtil.castToPgType(schema, "backup_type")),
                Map.entry("::restore_type", PgUtil.castToPgType(schema, "restore_type")),
                Map.entry("::restore_target_type", PgUtil.castToPgType(schema, "restore_target_type")),
                Map.entry("::mirror_restore_mode", PgUtil.castToPgType(schema, "mirror_restore_mode"))
        );
    }

    /**
     * Inserts the restore row, returns its generated id, and adds the one link row its target type
     * needs. CollectionUtils.isEmpty is true for both a null and an empty list, so either choice
     * writes null into tables, while databases is always bound as an array.
     */
    @Override
    public int create(RestoreCriteriaDto criteriaDto) {
        // the tables column is stored as null when no tables are given
        String query = StringSubstitutorUtil.replace(substitutionMap,
                """
                        INSERT INTO ${restore} (
                            name, cluster_id, action_id, start_time, status, is_force_restore,
                            is_delta, is_force, process_max, databases, tables, backup_name,
                            backup_type, backup_update_time, backup_id, type, target_type,
                            backup_config_id, replica_restore_mode, is_run_verify, table_suffix, target_database, table_processes)
                        VALUES (
                            :name,
                            :clusterId,
                            :actionId,
                            :now,
                            :restoreStatus ${::restore_status},
                            :forceRestore,
                            :delta,
                            :force,
                            :processMax,
                            ARRAY[:{databases}]::text[],
                            %s,
                            :backupName,
                            :backupType ${::backup_type},
                            :backupUpdateTime,
                            :backupId,
                            :type ${::restore_type},
                            :targetType ${::restore_target_type},
                            :backupConfigId,
                            :mirrorRestoreMode ${::mirror_restore_mode},
                            :runVerify,
                            :tableSuffix,
                            :targetDatabase,
                            :tableProcesses
                        )
                        RETURNING id"""
                        .formatted(CollectionUtils.isEmpty(criteriaDto.getTables()) ? "null" : "ARRAY[:{tables}]::text[]"));
        // Parameters come from the DTO's bean properties plus two extras: the current UTC
        // wall-clock time as start_time and the INIT status value. RETURNING id makes the insert
        // yield one integer; requireNonNull turns a null result into a NullPointerException before
        // it is unboxed into the int.
        int restoreId = Objects.requireNonNull(jdbcTemplate.queryForObject(
                query,
                BeanPropertySqlParameterSource.fromBeanAndMap(criteriaDto, Map.of(
                        "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                        "restoreStatus", RestoreStatus.INIT.getValue())),
                Integer.class));

        // The link row is written only after the restore row exists, because it needs restoreId. A
        // null target type makes this switch throw after the insert above has run, so whether that
        // row stays depends on the caller's transaction.
        switch (criteriaDto.getTargetType()) {
            // Restore point targets are linked through restore_target_rp; getRestoreDetails and
            // getLatestRestoreByCluster read restore_point_id back as the target column.
            case RP_NAME:
                query = StringSubstitutorUtil.replace(substitutionMap,
                        """
                                    insert into ${restore_target_rp} (restore_id, restore_point_id)
                                    values (
                                        :restoreId,
                                        :restorePointId
                                    )
                                """);
                // Map.of rejects null values, so a DTO without a restore point id throws a
                // NullPointerException here.
                jdbcTemplate.update(query, Map.of(
                        "restoreId", restoreId,
                        "restorePointId", criteriaDto.getRestorePointId()));
                break;
            // Backup targets are linked through restore_target_backup by the backup id.
            case BACKUP_NAME:
                query = StringSubstitutorUtil.replace(substitutionMap,
                        """
                                    insert into ${restore_target_backup} (restore_id, backup_id)
                                    values (
                                        :restoreId,
                                        :backupId
                                    )
                                """);
                // As above, a null backup id makes Map.of throw before any SQL runs.
                jdbcTemplate.update(query, Map.of(
                        "restoreId", restoreId,
                        "backupId", criteriaDto.getBackupId()));
                break;
            // Any other target type gets no link row, so only the restore row itself records it.
            default:
                break;
        }
        return restoreId;
    }

    /**
     * Sets the new status with the enum cast and stamps update_time with the application's current
     * UTC time. A count of zero, meaning no restore has that id, is only logged, so callers cannot
     * learn from this method whether the row existed.
     */
    @Override
    public void updateStatus(int id, final RestoreStatus restoreStatus) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                        "UPDATE ${restore} SET status = :restoreStatus ${::restore_status}, update_time = :now" +
                        " WHERE id = :id");
        int result = jdbcTemplate.update(query, Map.of(
                "restoreStatus", restoreStatus.getValue(),
                "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                "id", id));
        if (result == 0) {
            log.error("Restore with id '{}' has not been updated with status '{}'", id, restoreStatus.name());
        }
    }

    /**
     * Returns the most recently started restore of a cluster, leaving out rows of type
     * table-restore, with the same columns and joins as getRestoreDetails.
     */
    @Override
    public Optional<RestoreDetailsEntity> getLatestRestoreByCluster(int clusterId) {
        try {
            // repository_path joins the storage path and the relative path with exactly one slash:
            // for path 's3/bkp/' and relative path '/c1', rtrim and ltrim give 's3/bkp' and 'c1',
            // so the result is 's3/bkp/c1'. Left joins keep restores without a restore point,
            // backup configuration, storage or backup; those columns then come back null, and ||
            // with a null part makes the whole path null. When two restores share the latest
            // start_time, which one LIMIT 1 keeps is not fixed.
            String sql = StringSubstitutorUtil.replace(substitutionMap, """
                    SELECT
                        r.id,
                        r.name,
                        r.cluster_id,
                        r.status,
                        r.start_time,
                        r.update_time,
                        r.backup_config_id,
                        rtrim(bs.path, '/') || '/' || ltrim(bcs.relative_path, '/') repository_path,
                        bc.repo_hash repository_hash,
                        bc.cluster_id backup_config_cluster_id,
                        r.databases,
                        r.tables,
                        r.is_force_restore,
                        r.backup_name,
                        r.backup_type,
                        b.cluster_id as backup_cluster_id,
                        r.backup_update_time,
                        r.backup_id,
                        r.is_delta,
                        r.is_force,
                        r.process_max,
                        rtr.restore_point_id::bigint as target,
                        bc.version,
                        r.action_id,
                        a.name action_name,
                        r.type,
                        r.target_type,
                        r.replica_restore_mode mirror_restore_mode,
                        r.is_run_verify,
                        r.target_database,
                        r.table_suffix,
                        r.table_processes,
                        r.progress
                    FROM
                        ${restore} as r
                    INNER JOIN
                        ${action} as a ON a.id = r.action_id
                    left JOIN
                        ${restore_target_rp} rtr on rtr.restore_id = r.id
                    left join
                        ${backup_config} as bc ON bc.id = r.backup_config_id
                    left join
                        ${backup_config_storage} as bcs ON bcs.backup_config_id = bc.id
                    left join
                        ${backup_storage} as bs on bs.id = bcs.backup_storage_id and bs.version = bcs.backup_storage_version
                    left join
                        ${backup} b on b.guid = r.backup_id
                    WHERE
                        r.cluster_id = :clusterId
                        AND r.type != 'table-restore'
                    ORDER BY
                        start_time DESC LIMIT 1""");

            // With LIMIT 1 at most one row remains, so queryForObject either maps it or throws
            // EmptyResultDataAccessException, which the catch turns into an empty Optional.
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                    sql, Map.of("clusterId", clusterId), new RestoreDetailsRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Cluster id, name and guid come from the cluster of the restore's action (a.cluster_id), not
     * from r.cluster_id. Each non-null criterion appends one AND condition after WHERE 1=1, which
     * lets every condition start with AND; for clusterId 5 and name 'night' the clause is WHERE
     * 1=1 AND c.id = :clusterId AND r.name ILIKE :likeName, then the period condition on
     * r.start_time and the pagination text follow.
     */
    @Override
    public Collection<RestoreInfoEntity> getRestores(RestoresCriteriaDto criteriaDto) {
        try {
            // The same period source both writes its SQL condition into the query and later
            // supplies that condition's parameter values, so both uses must share this one
            // instance.
            PeriodCriteriaSqlParameterSource periodCriteriaParameters =
                    new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                    "    r.id,\n" +
                    "    c.id cluster_id,\n" +
                    "    c.name cluster_name,\n" +
                    "    c.guid cluster_guid,\n" +
                    "    r.start_time,\n" +
                    "    r.update_time,\n" +
                    "    r.name,\n" +
                    "    r.type,\n" +
                    "    r.target_type,\n" +
                    "    r.status,\n" +
                    "    r.action_id,\n" +
                    "    r.progress\n" +
                    "FROM\n" +
                    "    ${restore} as r\n" +
                    "INNER JOIN\n" +
                    "    ${action} as a ON a.id = r.action_id\n" +
                    "INNER JOIN\n" +
                    "    ${cluster} as c ON c.id = a.cluster_id\n" +
                    "WHERE 1=1\n" +
                    (criteriaDto.getClusterId() != null ? "AND c.id = :clusterId " : "") +
                    (criteriaDto.getClusterName() != null ? "AND c.name = :clusterName " : "") +
                    (criteriaDto.getRestoreStatus() != null ? "AND r.status = :restoreStatus ${::restore_status} " : "") +
                    (criteriaDto.getName() != null ? "AND r.name ILIKE :likeName " : "") +
                    (criteriaDto.getRestoreTypes() != null ? "AND r.type::text IN (:restoreTypes) " : "") +
                    (criteriaDto.getTargetType() != null ? "AND r.target_type = :targetType ${::restore_target_type} " : "") +
                    periodCriteriaParameters.queryCondition("r.start_time") +
                    PgUtil.createPagination(criteriaDto.getPaginationCriteria()));

            // Only values that need converting go into this map; the other criteria, such as
            // clusterId, clusterName, restoreStatus and targetType, are bound by name from the
            // DTO's bean properties.
            Map<String, Object> parameterMap = new HashMap<>();
            // The column is compared as text, so each type is turned into its string value; the
            // set drops duplicates, and the template expands the collection into one placeholder
            // per element inside IN.
            if (criteriaDto.getRestoreTypes() != null) {
                parameterMap.put("restoreTypes", criteriaDto.getRestoreTypes()
                        .stream()
                        .map(RestoreType::getValue)
                        .collect(Collectors.toSet()));
            }

            // The name is passed through PgUtil.pgLikeParam before it is bound, and ILIKE makes
            // the match case-insensitive.
            if (criteriaDto.getName() != null) {
                parameterMap.put("likeName", PgUtil.pgLikeParam(criteriaDto.getName()));
            }

            // The three sources are combined so each named parameter in the query can be found in
            // one of them.
            return jdbcTemplate.query(query, new CombinedSqlParameterSource(new MapSqlParameterSource(parameterMap),
                    new BeanPropertySqlParameterSource(criteriaDto), periodCriteriaParameters), new RestoreInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the same summary columns as getRestores for every restore whose action id is in the
     * given collection.
     */
    @Override
    public List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds) {
        try {
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                    "    r.id,\n" +
                    "    c.id cluster_id,\n" +
                    "    c.name cluster_name,\n" +
                    "    c.guid cluster_guid,\n" +
                    "    r.start_time,\n" +
                    "    r.update_time,\n" +
                    "    r.name,\n" +
                    "    r.type,\n" +
                    "    r.target_type,\n" +
                    "    r.status,\n" +
                    "    r.action_id,\n" +
                    "    r.progress\n" +
                    "FROM\n" +
                    "    ${restore} as r\n" +
                    "INNER JOIN\n" +
                    "    ${action} as a ON a.id = r.action_id\n" +
                    "INNER JOIN\n" +
                    "    ${cluster} as c ON c.id = a.cluster_id\n" +
                    "WHERE\n" +
                    "    r.action_id in (:actionIds)");
            // Map.of rejects a null collection with a NullPointerException; the template expands a
            // non-null one into the IN list.
            Map<String, Object> parameterMap = Map.of("actionIds", actionIds);
            return jdbcTemplate.query(query,
                    new MapSqlParameterSource(parameterMap), new RestoreInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Loads one restore by id with all detail columns; the joins and the repository_path rule are
     * the same as in getLatestRestoreByCluster.
     */
    @Override
    public Optional<RestoreDetailsEntity> getRestoreDetails(int restoreId) {
        try {
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                    "    r.id,\n" +
                    "    r.name,\n" +
                    "    r.cluster_id,\n" +
                    "    r.status,\n" +
                    "    r.start_time,\n" +
                    "    r.update_time,\n" +
                    "    r.backup_config_id,\n" +
                    "    rtrim(bs.path, '/') || '/' || ltrim(bcs.relative_path, '/') repository_path,\n" +
                    "    bc.repo_hash repository_hash,\n" +
                    "    bc.cluster_id backup_config_cluster_id,\n" +
                    "    r.databases,\n" +
                    "    r.tables,\n" +
                    "    r.is_force_restore,\n" +
                    "    r.backup_name,\n" +
                    "    r.backup_type,\n" +
                    "    b.cluster_id as backup_cluster_id,\n" +
                    "    r.backup_update_time,\n" +
                    "    r.backup_id,\n" +
                    "    r.is_delta,\n" +
                    "    r.is_force,\n" +
                    "    r.process_max,\n" +
                    "    rtr.restore_point_id::bigint as target,\n" +
                    "    bc.version,\n" +
                    "    r.action_id,\n" +
                    "    a.name action_name,\n" +
                    "    r.type,\n" +
                    "    r.target_type,\n" +
                    "    r.replica_restore_mode mirror_restore_mode,\n" +
                    "    r.is_run_verify,\n" +
                    "    r.target_database,\n" +
                    "    r.table_suffix,\n" +
                    "    r.table_processes,\n" +
                    "    r.progress\n" +
                    "FROM\n" +
                    "    ${restore} as r\n" +
                    "INNER JOIN\n" +
                    "    ${action} as a ON a.id = r.action_id\n" +
                    "left JOIN\n" +
                    "    ${restore_target_rp} rtr on rtr.restore_id = r.id\n" +
                    "left join\n" +
                    "    ${backup_config} as bc ON bc.id = r.backup_config_id\n" +
                    "left join\n" +
                    "    ${backup_config_storage} as bcs ON bcs.backup_config_id = bc.id\n" +
                    "left join\n" +
                    "    ${backup_storage} as bs on bs.id = bcs.backup_storage_id and bs.version = bcs.backup_storage_version\n" +
                    "left join\n" +
                    "    ${backup} b on b.guid = r.backup_id\n" +
                    "WHERE\n" +
                    "    r.id = :restoreId");
            // queryForObject throws EmptyResultDataAccessException when the id is unknown, and the
            // catch turns that into an empty Optional.
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                    query, Map.of("restoreId", restoreId), new RestoreDetailsRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * The progress string is cast with ::json, so text that is not valid JSON makes PostgreSQL
     * reject the update. update_time here comes from the database's CURRENT_TIMESTAMP, unlike
     * updateStatus, which binds the application's UTC time. Map.of rejects a null progress string
     * before the query runs.
     */
    @Override
    public void updateProgress(int restoreId, String restoreProgress) {
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    """
                            UPDATE ${restore}
                            SET
                                progress = :progress ::json,
                                update_time = CURRENT_TIMESTAMP
                            WHERE id = :restoreId""");
            int result = jdbcTemplate.update(query,  Map.of(
                    "progress", restoreProgress,
                    "restoreId", restoreId));
            if (result == 0) {
                log.error("Restore with id '{}' has not been updated with progress '{}'", restoreId, restoreProgress);
            }
    }

    /**
     * Lists every per-table row of one restore; when the restore has none the result is an empty
     * list.
     */
    @Override
    public List<RestoreTablesEntity> getRestoreTables(int restoreId) {
        try {
            // The pieces are joined with no line breaks, so a piece that begins a new clause must
            // start with a space, as in "rt.status" + " FROM"; dropping it would produce
            // rt.statusFROM.
            String query = StringSubstitutorUtil.replace(substitutionMap,
                            "SELECT" +
                            "        rt.id," +
                            "        rt.restore_id," +
                            "        rt.source_database," +
                            "        rt.source_schema," +
                            "        rt.source_table_name," +
                            "        rt.database," +
                            "        rt.schema," +
                            "        rt.table_name," +
                            "        rt.status" +
                            " FROM ${restore_tables} as rt" +
                            " WHERE  rt.restore_id = :restoreId");
            return jdbcTemplate.query(query, Map.of("restoreId", restoreId),
                    new RestoreTablesRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Inserts one per-table row and returns its generated id. The status is always init, whatever
     * the entity holds, while the other columns come from the entity's bean properties by name.
     */
    @Override
    public int createRestoreTable(RestoreTablesEntity restoreTablesEntity) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                        "INSERT INTO ${restore_tables} (" +
                        "     restore_id, source_database, source_schema, source_table_name," +
                        " database, schema, table_name, status" +
                        " ) VALUES (" +
                        "     :restoreId," +
                        "     :sourceDatabase," +
                        "     :sourceSchema," +
                        "     :sourceTableName," +
                        "     :database," +
                        "     :schema," +
                        "     :tableName," +
                        "     :restoreTablesStatus ${::restore_tables_status}" +
                        ") RETURNING id");
        // The status is bound as the enum's toString text and cast in SQL to the schema's
        // restore_tables_status type, so that text must match a label of the database enum.
        Map<String, Object> paramsMap = Map.of("restoreTablesStatus",
                RestoreTableStatus.init.toString());

        // requireNonNull turns a null id from RETURNING into a NullPointerException before it is
        // unboxed into the int.
        return Objects.requireNonNull(jdbcTemplate.queryForObject(sql,
                BeanPropertySqlParameterSource.fromBeanAndMap(restoreTablesEntity,
                        paramsMap), Integer.class));
    }

    /**
     * Sets the status of one per-table row; the affected count is not checked, so an unknown id
     * changes nothing and raises no error.
     */
    @Override
    public void updateRestoreTableStatus(int restoreTableId,final RestoreTableStatus status) {
            String sql = StringSubstitutorUtil.replace(substitutionMap,
                    "UPDATE ${restore_tables} SET" +
                    "    status = :restoreTablesStatus ${::restore_tables_status}" +
                    " WHERE " +
                    "    id = :restoreTableId ");
            Map<String, Object> paramsMap = Map.of(
                    "restoreTablesStatus", status.toString(),
                    "restoreTableId", restoreTableId);
            jdbcTemplate.update(sql, paramsMap);
    }
}
