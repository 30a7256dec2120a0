/*
 * Stores and reads clusters, cluster groups, cluster issues and per-cluster feature flags in
 * PostgreSQL through one shared jOOQ DSLContext. Cluster reads select BASIC_FIELD_LIST from
 * CLUSTER, left-joined to CLUSTER_GG and CLUSTER_GROUP_MAP, and pass every row through
 * mapRecordToClusterEntity. That mapper also accepts the CLUSTER-only rows that save gets back
 * from its RETURNING clause. save picks one of three writes: an upsert on GUID, an update of a
 * same-named cluster that has no GUID, or a plain insert; it then writes CLUSTER_GG on its own.
 * Group reads join groups to their map rows and clusters, and getClusterGroups folds the flat rows
 * into ClusterGroupEntity objects. Feature reads combine FEATURE defaults with CLUSTER_FEATURE_MAP
 * overrides and drop features whose version check fails.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.ClusterUpdateException;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.Cluster;
import io.arenadata.adbm.db.model.tables.ClusterGg;
import io.arenadata.adbm.db.model.tables.ClusterGroupMap;
import io.arenadata.adbm.db.model.tables.records.ClusterFeatureMapRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupMapRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterRecord;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.InsertOnDuplicateSetMoreStep;
import org.jooq.InsertValuesStep7;
import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.ResultQuery;
import org.jooq.SelectConnectByStep;
import org.jooq.SelectJoinStep;
import org.jooq.SortField;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns.ADB_PATTERN;
import static io.arenadata.adbm.core.configuration.AppConfiguration.SYSTEM_CLOCK;
import static io.arenadata.adbm.db.model.Tables.CLUSTER_FEATURE_MAP;
import static io.arenadata.adbm.db.model.Tables.CLUSTER_GROUP;
import static io.arenadata.adbm.db.model.Tables.CLUSTER_GROUP_MAP;
import static io.arenadata.adbm.db.model.Tables.CLUSTER_ISSUE;
import static io.arenadata.adbm.db.model.Tables.FEATURE;
import static io.arenadata.adbm.db.model.tables.ClusterGg.CLUSTER_GG;
import static org.jooq.impl.DSL.excluded;
import static org.jooq.impl.DSL.val;

/**
 * Registered under an explicit bean name so it can be selected by qualifier; the instance holds
 * only the DSLContext, and every call goes straight to the database.
 */
@Component("pgClusterRepository")
public class ClusterRepositoryImpl implements ClusterRepository {
    private static final Logger log = LoggerFactory.getLogger(ClusterRepositoryImpl.class);
    /**
     * Columns for every joined cluster read: the CLUSTER columns plus the CLUSTER_GG and
     * CLUSTER_GROUP_MAP columns read by mapRecordToClusterEntity. Any query using this list must
     * left-join both extra tables, or the SQL refers to columns it does not select from.
     */
    static final List<? extends Field<?>> BASIC_FIELD_LIST = List.of(
            Cluster.CLUSTER.ID,
            Cluster.CLUSTER.NAME,
            Cluster.CLUSTER.GUID,
            Cluster.CLUSTER.TYPE,
            Cluster.CLUSTER.VERSION,
            Cluster.CLUSTER.BACKUP_CONFIG_ID,
            Cluster.CLUSTER.IS_ACTIVE,
            Cluster.CLUSTER.TIMELINE_ID,
            Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID,
            Cluster.CLUSTER.STATE,
            ClusterGg.CLUSTER_GG.INTERNAL_VERSION,
            ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA,
            ClusterGg.CLUSTER_GG.DELETED_BACKUP_TTL_MINUTES,
            Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID,
            Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID,
            Tables.CLUSTER_GROUP_MAP.CLUSTER_ID
    );

    /**
     * Only CLUSTER columns, used in the RETURNING clauses of save, since an insert or update on
     * CLUSTER cannot return joined columns; the mapper then finds no CLUSTER_GG or group-map
     * fields and leaves those values null.
     */
    static final List<? extends Field<?>> CLUSTER_ONLY_FIELD_LIST = List.of(
            Cluster.CLUSTER.ID,
            Cluster.CLUSTER.NAME,
            Cluster.CLUSTER.GUID,
            Cluster.CLUSTER.TYPE,
            Cluster.CLUSTER.VERSION,
            Cluster.CLUSTER.BACKUP_CONFIG_ID,
            Cluster.CLUSTER.IS_ACTIVE,
            Cluster.CLUSTER.TIMELINE_ID,
            Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID,
            Cluster.CLUSTER.STATE,
            Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID
    );

    /**
     * Upper bound passed to VersionService.checkVersion in the feature queries, so the maximum
     * side of the check is this constant rather than a per-feature limit.
     */
    public static final String FAKE_MAX_VERSION = "999.999.999";

    private final DSLContext dsl;

    public ClusterRepositoryImpl(DSLContext pgDslContext) {
        this.dsl = pgDslContext;
    }

    @Override
    public List<ClusterEntity> getAll(ClusterCriteriaDto clusterCriteriaDto) {
        // Always-true seed so that each optional filter can be appended with and(); when both
        // criteria are null, every cluster is returned.
        Condition condition = val(1).equal(val(1));
        if (clusterCriteriaDto.getGuid() != null) {
            condition = condition.and(Cluster.CLUSTER.GUID.equal(clusterCriteriaDto.getGuid()));
        }
        if (clusterCriteriaDto.getIsActive() != null) {
            condition = condition.and(Cluster.CLUSTER.IS_ACTIVE.equal(clusterCriteriaDto.getIsActive()));
        }
        // Left joins keep clusters that have no CLUSTER_GG or group-map row, with nulls in those
        // columns; a cluster mapped to several groups comes back once per map row.
        return dsl.select(BASIC_FIELD_LIST)
                .from(Cluster.CLUSTER)
                .leftJoin(ClusterGg.CLUSTER_GG)
                .on(ClusterGg.CLUSTER_GG.ID.equal(Cluster.CLUSTER.ID))
                .leftJoin(CLUSTER_GROUP_MAP)
                .on(CLUSTER_GROUP_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID))
                .where(condition)
                .fetch()
                .map(ClusterRepositoryImpl::mapRecordToClusterEntity);
    }

    @Override
    public List<ClusterEntity> getList(PaginationSortingCriteriaDto criteriaDto) {
        // Sort columns are resolved by name against CLUSTER only, so CLUSTER_GG or group columns
        // cannot be used. An unknown name throws IllegalArgumentException before any query runs,
        // and an empty sort list gives no ORDER BY terms.
        List<SortField<?>> sorting = new ArrayList<>();
        criteriaDto.getSortFields().forEach(sortField -> {
            Field<?> sf = Cluster.CLUSTER.field(sortField.getSortField());
            if (sf == null) {
                throw new IllegalArgumentException("Unknown sort field: " + sortField);
            }

            sorting.add(sortField.isAsc() ? sf.asc() : sf.desc());
        });
        // Offset and limit count joined rows, so a cluster with several group-map rows takes
        // several slots of a page.
        return dsl.select(BASIC_FIELD_LIST)
                .from(Cluster.CLUSTER)
                .leftJoin(ClusterGg.CLUSTER_GG)
                .on(ClusterGg.CLUSTER_GG.ID.equal(Cluster.CLUSTER.ID))
                .leftJoin(CLUSTER_GROUP_MAP)
                .on(CLUSTER_GROUP_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID))
                .orderBy(sorting.toArray(new SortField[0]))
                .limit(criteriaDto.getLimit())
                .offset(criteriaDto.getOffset())
                .fetch()
                .map(ClusterRepositoryImpl::mapRecordToClusterEntity);
    }

    @Override
    public List<ClusterEntity> getByName(String clusterName) {
        // Names are matched exactly, and the result is a list because several rows can match:
        // several clusters may share a name, and one cluster appears once per group it is mapped
        // to.
        return dsl.select(BASIC_FIELD_LIST)
                .from(Cluster.CLUSTER)
                .leftJoin(ClusterGg.CLUSTER_GG)
                .on(ClusterGg.CLUSTER_GG.ID.equal(Cluster.CLUSTER.ID))
                .leftJoin(CLUSTER_GROUP_MAP)
                .on(CLUSTER_GROUP_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID))
                .where(Cluster.CLUSTER.NAME.equal(clusterName))
                .fetch(ClusterRepositoryImpl::mapRecordToClusterEntity);
    }

    /**
     * When the joins give several rows for the GUID, fetchAny returns one of them, so the group id
     * in the entity is then one of the cluster's groups.
     */
    @Override
    public Optional<ClusterEntity> getByGuid(UUID clusterGuid) {
        // fetchAny gives null when no row matches, which becomes an empty Optional.
        return Optional.ofNullable(
                dsl.select(BASIC_FIELD_LIST)
                        .from(Cluster.CLUSTER)
                        .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.equal(Cluster.CLUSTER.ID))
                        .leftJoin(CLUSTER_GROUP_MAP).on(CLUSTER_GROUP_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID))
                        .where(Cluster.CLUSTER.GUID.equal(clusterGuid))
                        .fetchAny(ClusterRepositoryImpl::mapRecordToClusterEntity)
        );
    }

    /**
     * Chooses the write path: a GUID already in the table takes the upsert on GUID, and any other
     * cluster goes to saveClusterByNameInternal. The chosen statement returns
     * CLUSTER_ONLY_FIELD_LIST. The entity gets the CLUSTER_GG port delta only when it is written
     * here, and a statement that returns no row ends in ClusterUpdateException.
     */
    @Override
    public ClusterEntity save(ClusterEntity cluster) {
        // Built once for whichever branch inserts; nothing runs until fetchOne below executes the
        // chosen query.
        var insertCommonPart = dsl.insertInto(Cluster.CLUSTER)
                .columns(Cluster.CLUSTER.NAME, Cluster.CLUSTER.GUID,
                        Cluster.CLUSTER.TYPE, Cluster.CLUSTER.VERSION,
                        Cluster.CLUSTER.BACKUP_CONFIG_ID,
                        Cluster.CLUSTER.TIMELINE_ID,
                        Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID)
                .values(cluster.getName(), cluster.getGuid(),
                        cluster.getType(), cluster.getVersion(),
                        cluster.getBackupConfigId(),
                        cluster.getTimelineId(),
                        cluster.getLogicalBackupConfigId()
                );
        ResultQuery<ClusterRecord> query;
        if (cluster.getGuid() != null) {
            // Looked up first so that a GUID not yet stored still gets the name-based match below
            // instead of a direct insert.
            Optional<ClusterEntity> sameGuidCluster = getByGuid(cluster.getGuid());
            boolean existsWithSameGuid = sameGuidCluster.isPresent();
            if (existsWithSameGuid) {
                // upsert by guid
                InsertOnDuplicateSetMoreStep<ClusterRecord> insertQuery = insertCommonPart
                        .onConflict(Cluster.CLUSTER.GUID).doUpdate()
                        .set(Cluster.CLUSTER.TYPE, excluded(Cluster.CLUSTER.TYPE))
                        .set(Cluster.CLUSTER.NAME, excluded(Cluster.CLUSTER.NAME))
                        .set(Cluster.CLUSTER.VERSION, excluded(Cluster.CLUSTER.VERSION));
                // Optional ids are copied only when present, so a save with a null backup config,
                // timeline or logical backup config keeps the stored value instead of clearing it;
                // type, name and version are always overwritten.
                if (cluster.getBackupConfigId() != null) {
                    insertQuery = insertQuery.set(Cluster.CLUSTER.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
                }
                if (cluster.getTimelineId() != null) {
                    insertQuery = insertQuery.set(Cluster.CLUSTER.TIMELINE_ID, cluster.getTimelineId());
                }
                if (cluster.getLogicalBackupConfigId() != null) {
                    insertQuery = insertQuery.set(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID, cluster.getLogicalBackupConfigId());
                }

                // Returns the CLUSTER row after the upsert, whether the row was inserted or
                // updated.
                query = insertQuery.returning(CLUSTER_ONLY_FIELD_LIST);
            } else { // if a cluster with the same name but without guid exists, its data and guid are updated
                query = saveClusterByNameInternal(cluster, insertCommonPart);
            }
        } else {
            // Without a GUID the cluster can only be matched by name.
            query = saveClusterByNameInternal(cluster, insertCommonPart);
        }

        // fetchOne gives null when the statement touched no row, which leads to the exception
        // below.
        ClusterEntity savedCluster = query.fetchOne(ClusterRepositoryImpl::mapRecordToClusterEntity);
        if (savedCluster != null) {
            // A delta of 0 or none skips the CLUSTER_GG write, so save never resets a stored delta.
            if (cluster.getIcProxyPortDelta() != null && cluster.getIcProxyPortDelta() != 0) {
                // Upsert keyed on the cluster id, so the CLUSTER_GG row is created when missing;
                // on update, only the port delta column changes.
                dsl.insertInto(ClusterGg.CLUSTER_GG)
                        .columns(ClusterGg.CLUSTER_GG.ID, ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA)
                        .values(savedCluster.getId(), cluster.getIcProxyPortDelta())
                        .onConflict(ClusterGg.CLUSTER_GG.ID)
                        .doUpdate()
                        .set(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA, excluded(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA))
                        .execute();
                // The returned entity was mapped from CLUSTER columns only, so the delta is copied
                // in by hand; other CLUSTER_GG values, such as the internal version, stay null in
                // it.
                savedCluster.setIcProxyPortDelta(cluster.getIcProxyPortDelta());
            }

            return savedCluster;
        } else {
            throw new ClusterUpdateException(cluster.getId());
        }
    }

    /**
     * Builds, but does not run, the name-based write. An existing cluster with this name and no
     * GUID is updated in place and takes the new GUID; otherwise the prepared insert is used.
     * Example: saving name "a" with a new GUID while a row "a" has a null GUID updates that row's
     * type, version and GUID; if every "a" already has a GUID, a new row is inserted.
     */
    private ResultQuery<ClusterRecord> saveClusterByNameInternal(ClusterEntity cluster,
                                                                 InsertValuesStep7<ClusterRecord, String, UUID, ClusterType, String, Integer, Integer, Integer> insertCommonPart) {

        List<ClusterEntity> existingClusters = getByName(cluster.getName());
        // Rows that already have a GUID are never taken over; when several GUID-less rows share
        // the name, any one of them is updated.
        Optional<ClusterEntity> existingClusterWithSameName = existingClusters.stream()
                .filter(c -> c.getGuid() == null).findAny();

        ResultQuery<ClusterRecord> query;
        if (existingClusterWithSameName.isPresent()) {
            // NAME is not set because the row was matched on that name already.
            var updateQuery = dsl.update(Cluster.CLUSTER)
                    .set(Cluster.CLUSTER.TYPE, cluster.getType())
                    .set(Cluster.CLUSTER.VERSION, cluster.getVersion())
                    .set(Cluster.CLUSTER.GUID, cluster.getGuid());
            // Same rule as the GUID upsert: null optional ids leave the stored values untouched.
            if (cluster.getBackupConfigId() != null) {
                updateQuery = updateQuery.set(Cluster.CLUSTER.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
            }
            if (cluster.getTimelineId() != null) {
                updateQuery = updateQuery.set(Cluster.CLUSTER.TIMELINE_ID, cluster.getTimelineId());
            }
            if (cluster.getLogicalBackupConfigId() != null) {
                updateQuery = updateQuery.set(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID, cluster.getLogicalBackupConfigId());
            }
            // Updated by primary key, so only the matched row changes even when other rows share
            // the name.
            query = updateQuery.where(Cluster.CLUSTER.ID.equal(existingClusterWithSameName.get().getId()))
                    .returning(CLUSTER_ONLY_FIELD_LIST);

        } else {
            query = insertCommonPart.returning(CLUSTER_ONLY_FIELD_LIST);
        }
        return query;
    }

    @Override
    public void updateStatus(int clusterId, ClusterState status) {
        // Exactly one row must change; zero rows, from an unknown id, are logged and raised as
        // EmptyResultDataAccessException with an expected size of 1.
        int result = dsl.update(Cluster.CLUSTER)
                .set(Cluster.CLUSTER.STATE, status)
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .execute();
        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void updateDeletedBackupTtlMinutes(int clusterId, Integer deletedBackupTtlMinutes) {
        // Writes only an existing CLUSTER_GG row, so a cluster without one fails here, unlike the
        // upserts used for the port delta, internal version and topology.
        int result = dsl.update(ClusterGg.CLUSTER_GG)
                .set(ClusterGg.CLUSTER_GG.DELETED_BACKUP_TTL_MINUTES, deletedBackupTtlMinutes)
                .where(ClusterGg.CLUSTER_GG.ID.equal(clusterId))
                .execute();
        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void updateStatusAndInternalVersion(int clusterId, ClusterState status, String version) {
        // Runs the state update and the internal-version upsert in one transaction callback; only
        // the CLUSTER update count is returned, and it is checked after the callback ends.
        int result = dsl.transactionResult(conf -> {
            int res = dsl.update(Cluster.CLUSTER)
                    .set(Cluster.CLUSTER.STATE, status)
                    .where(Cluster.CLUSTER.ID.equal(clusterId))
                    .execute();

            // Upsert, so the CLUSTER_GG row is created on first use and only INTERNAL_VERSION
            // changes on later calls.
            dsl.insertInto(ClusterGg.CLUSTER_GG)
                    .columns(ClusterGg.CLUSTER_GG.ID, ClusterGg.CLUSTER_GG.INTERNAL_VERSION)
                    .values(clusterId, version)
                    .onConflict(ClusterGg.CLUSTER_GG.ID)
                    .doUpdate()
                    .set(ClusterGg.CLUSTER_GG.INTERNAL_VERSION, excluded(ClusterGg.CLUSTER_GG.INTERNAL_VERSION))
                    .execute();
            return res;
        });

        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void updateBackupConfigValid(int clusterId, boolean backupConfigValid) {
        // Follows the same one-row rule as updateStatus.
        int result = dsl.update(Cluster.CLUSTER)
                .set(Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID, backupConfigValid)
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .execute();

        if (result != 1) {
            String errorMessage = "Can't update cluster " + clusterId;
            log.error(errorMessage);
            throw new EmptyResultDataAccessException(errorMessage, 1);
        }
    }

    @Override
    public void delete(int id) {
        // A missing id is reported as IllegalStateException, not as the exception types the update
        // methods use.
        int result = dsl.delete(Cluster.CLUSTER)
                .where(Cluster.CLUSTER.ID.equal(id))
                .execute();
        if (0 == result) {
            throw new IllegalStateException(String.format("Error in deleting cluster with id [%s]", id));
        }
    }

    @Override
    public Optional<ClusterEntity> get(int clusterId) {
        // A missing cluster gives an empty Optional from the null fetchAny result; several joined
        // rows, one per group, give any one of them.
        try {
            return Optional.ofNullable(
                    dsl.select(BASIC_FIELD_LIST)
                            .from(Cluster.CLUSTER)
                            .leftJoin(ClusterGg.CLUSTER_GG).on(ClusterGg.CLUSTER_GG.ID.equal(Cluster.CLUSTER.ID))
                            .leftJoin(CLUSTER_GROUP_MAP).on(CLUSTER_GROUP_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID))
                            .where(Cluster.CLUSTER.ID.equal(clusterId))
                            .fetchAny(ClusterRepositoryImpl::mapRecordToClusterEntity)
            );
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public void disabled(int clusterId) {
        // Only the flag changes and the row stays, unlike delete; a missing cluster throws
        // ClusterUpdateException.
        int result = dsl.update(Cluster.CLUSTER)
                .set(Cluster.CLUSTER.IS_ACTIVE, false)
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .execute();
        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void nullifyBackupConfigId(int clusterId) {
        // Sets the column to SQL NULL; a missing cluster throws ClusterUpdateException.
        int result = dsl.update(Cluster.CLUSTER)
                .setNull(Cluster.CLUSTER.BACKUP_CONFIG_ID)
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .execute();
        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void nullifyLogicalBackupConfigId(int clusterId) {
        // Same pattern for the logical backup config column.
        int result = dsl.update(Cluster.CLUSTER)
                .setNull(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID)
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .execute();
        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }

    }

    @Override
    public void saveActiveClusterTopology(int clusterId, ActiveClusterTopology activeClusterTopology, UUID lastActiveActionId) {
        // Topology is stored as JSON encoded by Vert.x Json, and the upsert creates the CLUSTER_GG
        // row when missing. lastActiveActionId is used only in the error message. PostgreSQL
        // reports one affected row for both the insert and the update case.
        int result = dsl.insertInto(CLUSTER_GG)
                .columns(CLUSTER_GG.ID, CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY)
                .values(clusterId, JSONB.valueOf(Json.encode(activeClusterTopology)))
                .onConflict(CLUSTER_GG.ID)
                .doUpdate()
                .set(CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY, excluded(CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY))
                .execute();
        if (result != 1) {
            throw new EmptyResultDataAccessException(String.format("Can't save cluster topology for cluster %s and action %s", clusterId, lastActiveActionId), 1);
        }
    }

    @Override
    public Optional<ActiveClusterTopology> getActiveClusterTopology(int clusterId) {
        // Empty when there is no CLUSTER_GG row or the column is null; otherwise the JSON is
        // decoded back into ActiveClusterTopology, the reverse of saveActiveClusterTopology.
        return Optional.ofNullable(
                dsl.select(CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY)
                        .from(CLUSTER_GG)
                        .where(CLUSTER_GG.ID.equal(clusterId))
                        .fetchOne(Record1::value1)
        ).map(topology -> Json.decodeValue(topology.data(), ActiveClusterTopology.class));
    }

    @Override
    public void removeActiveClusterTopology(int clusterId) {
        // The row count is not checked, so a cluster with no stored topology or no CLUSTER_GG row
        // is a silent no-op.
        dsl.update(CLUSTER_GG)
                .setNull(CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY)
                .where(CLUSTER_GG.ID.equal(clusterId))
                .execute();
    }

    @Override
    public List<AvailableClusterActionDto> getAllowedActions(int clusterId) {
        // fetchOne returns null both for an unknown cluster and for a NULL column, so both cases
        // throw below. An empty array gives an empty list, and each stored string is converted by
        // AvailableClusterActionDto.fromValue.
        String[] allowedActions = dsl.select(Cluster.CLUSTER.ALLOWED_ACTIONS)
                .from(Cluster.CLUSTER)
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .fetchOne(r -> r.value1());
        if (allowedActions == null) {
            throw new EmptyResultDataAccessException(String.format("Can't get allowed actions for cluster %s", clusterId), 1);
        } else {
            return Stream.of(allowedActions).map(AvailableClusterActionDto::fromValue)
                    .collect(Collectors.toList());
        }
    }

    @Override
    public void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> allowedActions) {
        // The whole array is replaced; an empty collection stores an empty array, which
        // getAllowedActions returns as an empty list.
        int result = dsl.update(Cluster.CLUSTER)
                .set(Cluster.CLUSTER.ALLOWED_ACTIONS, allowedActions.stream()
                        .map(AvailableClusterActionDto::getValue)
                        .toArray(String[]::new))
                .where(Cluster.CLUSTER.ID.equal(clusterId))
                .execute();
        // A missing cluster throws ClusterUpdateException.
        if (0 == result) {
            throw new ClusterUpdateException(clusterId);
        }
    }

    @Override
    public void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType type) {
        // Delete and insert run in one transaction callback. Only rows of the given type whose ID
        // equals clusterId are removed, and other issue types stay. A null or empty list simply
        // clears that type.
        dsl.transaction((config) -> {
            dsl.deleteFrom(CLUSTER_ISSUE)
                    .where(
                            CLUSTER_ISSUE.ID.eq(clusterId)
                                    .and(CLUSTER_ISSUE.ISSUE_TYPE.eq(type))
                    ).execute();

            if (CollectionUtils.isNotEmpty(issues)) {
                // Records are inserted as passed in, so the caller fills in their cluster id and
                // issue type.
                dsl.insertInto(CLUSTER_ISSUE)
                        .set(issues)
                        .execute();
            }
            log.info("Successfully replaced cluster issues of type {}.", type);
        });
    }

    @Override
    public List<ClusterIssueRecord> getIssues(int clusterId) {
        // Returns issues of every type for the cluster.
        return dsl.selectFrom(CLUSTER_ISSUE)
                .where(CLUSTER_ISSUE.ID.eq(clusterId))
                .fetch();
    }

    /**
     * Serves both the joined reads and the CLUSTER-only RETURNING rows of save. r.field(...) is
     * null when the record lacks that column, so each CLUSTER_GG and group-map value is guarded
     * and becomes null, where r.get on a missing field would throw. A null TIMELINE_ID becomes 0,
     * and LOGICAL_BACKUP_CONFIG_ID is converted to Integer.
     */
    private static ClusterEntity mapRecordToClusterEntity(org.jooq.Record r) {
        return new ClusterEntity(
                r.get(Cluster.CLUSTER.ID),
                r.get(Cluster.CLUSTER.NAME),
                r.get(Cluster.CLUSTER.GUID),
                r.get(Cluster.CLUSTER.TYPE),
                r.get(Cluster.CLUSTER.VERSION),
                r.get(Cluster.CLUSTER.BACKUP_CONFIG_ID),
                r.get(Cluster.CLUSTER.IS_ACTIVE),
                (r.get(Cluster.CLUSTER.TIMELINE_ID) != null) ? r.get(Cluster.CLUSTER.TIMELINE_ID) : 0,
                r.get(Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID, Integer.class),
                r.get(Cluster.CLUSTER.STATE),
                (r.field(ClusterGg.CLUSTER_GG.INTERNAL_VERSION) != null) ? r.get(ClusterGg.CLUSTER_GG.INTERNAL_VERSION) : null,
                r.get(Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID),
                (r.field(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA) != null) ? r.get(ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA) : null,
                (r.field(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID) != null) ? r.get(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID) : null,
                (r.field(ClusterGg.CLUSTER_GG.DELETED_BACKUP_TTL_MINUTES) != null) ? r.get(ClusterGg.CLUSTER_GG.DELETED_BACKUP_TTL_MINUTES) : null
        );
    }

    @Override
    public void addClusterToGroup(int clusterId, int groupId, Integer originalBackupConfigId) {
        // New members start in state INIT, stamped with the current time from SYSTEM_CLOCK. Adding
        // a cluster already in the group does nothing, so its state, original backup config id and
        // create time are kept.
        dsl.insertInto(CLUSTER_GROUP_MAP)
                .set(CLUSTER_GROUP_MAP.CLUSTER_ID, clusterId)
                .set(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID, groupId)
                .set(CLUSTER_GROUP_MAP.ORIGINAL_BACKUP_CONFIG_ID, originalBackupConfigId)
                .set(CLUSTER_GROUP_MAP.GROUP_STATE, GroupState.INIT)
                .set(CLUSTER_GROUP_MAP.CREATE_TIME, LocalDateTime.now(SYSTEM_CLOCK))
                .onConflict(CLUSTER_GROUP_MAP.CLUSTER_ID, CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID)
                .doNothing()
                .execute();
    }

    @Override
    public void removeClusterFromGroup(int clusterId, int groupId) {
        // Removing a pair that does not exist is a silent no-op.
        dsl.deleteFrom(CLUSTER_GROUP_MAP)
                .where(CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId)
                        .and(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId)))
                .execute();
    }

    @Override
    public ClusterGroupRecord saveGroup(ClusterGroupRecord group) {
        // Inserts the fields of the record. On an id clash, each listed column keeps its stored
        // value when the incoming one is null, so a partial record updates only what it carries.
        // Example: a record with only ID and NAME set changes the name and keeps
        // ORIGINAL_CLUSTER_ID, TIMELINE_ID and LAST_LEADER_ELECTION.
        return dsl.insertInto(CLUSTER_GROUP)
                .set(group)
                .onConflict(CLUSTER_GROUP.ID)
                .doUpdate()
                .set(CLUSTER_GROUP.NAME, DSL.ifnull(excluded(CLUSTER_GROUP.NAME), CLUSTER_GROUP.NAME))
                .set(CLUSTER_GROUP.ORIGINAL_CLUSTER_ID, DSL.ifnull(excluded(CLUSTER_GROUP.ORIGINAL_CLUSTER_ID), CLUSTER_GROUP.ORIGINAL_CLUSTER_ID))
                .set(CLUSTER_GROUP.TIMELINE_ID, DSL.ifnull(excluded(CLUSTER_GROUP.TIMELINE_ID), CLUSTER_GROUP.TIMELINE_ID))
                .set(CLUSTER_GROUP.LAST_LEADER_ELECTION, DSL.ifnull(excluded(CLUSTER_GROUP.LAST_LEADER_ELECTION), CLUSTER_GROUP.LAST_LEADER_ELECTION))
                .returning(CLUSTER_GROUP.asterisk())
                .fetchOne();
    }

    @Override
    public ClusterGroupEntity getGroup(int groupId) {
        // Left joins keep a group without members as one row with null map and cluster columns;
        // getClusterGroups turns that row into a group with an empty cluster list.
        List<org.jooq.Record> result = dsl.select(
                        CLUSTER_GROUP.asterisk(),
                        CLUSTER_GROUP_MAP.asterisk(),
                        Cluster.CLUSTER.asterisk())
                .from(CLUSTER_GROUP)
                .leftJoin(CLUSTER_GROUP_MAP).on(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(CLUSTER_GROUP.ID))
                .leftJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(CLUSTER_GROUP_MAP.CLUSTER_ID))
                .where(CLUSTER_GROUP.ID.eq(groupId))
                .fetch();
        // No row means no group with this id.
        if (result.isEmpty()) {
            return null;
        }

        // Only one group id can appear in these rows, so the map holds at most that entry.
        Map<Integer, ClusterGroupEntity> clusterGroups = getClusterGroups(result);
        return clusterGroups.get(groupId);
    }

    @Override
    public ClusterGroupEntity getGroupByCluster(int clusterId) {
        // The aliased map table only selects groups that contain clusterId; the unaliased join
        // then brings in every member of those groups, not just this cluster.
        ClusterGroupMap clusterGroupMapFilter = CLUSTER_GROUP_MAP.as("filterCGM");

        List<org.jooq.Record> result = dsl.select(
                        CLUSTER_GROUP.asterisk(),
                        CLUSTER_GROUP_MAP.asterisk(),
                        Cluster.CLUSTER.asterisk())
                .from(CLUSTER_GROUP)
                .innerJoin(clusterGroupMapFilter).on(clusterGroupMapFilter.CLUSTER_GROUP_ID.eq(CLUSTER_GROUP.ID))
                .leftJoin(CLUSTER_GROUP_MAP).on(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(CLUSTER_GROUP.ID))
                .leftJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(CLUSTER_GROUP_MAP.CLUSTER_ID))
                .where(clusterGroupMapFilter.CLUSTER_ID.eq(clusterId))
                .fetch();
        if (result.isEmpty()) {
            return null;
        }

        Map<Integer, ClusterGroupEntity> clusterGroups = getClusterGroups(result);
        // If the cluster is mapped to several groups, which group is returned depends on the map's
        // iteration order.
        return clusterGroups.values().stream()
                .findFirst()
                .orElse(null);
    }

    /**
     * Folds flat group, map and cluster rows into one ClusterGroupEntity per group id. Each row
     * with a group-map entry becomes one ClusterGroupElementEntity, and the group record is taken
     * from the first row of its bucket. Example: group 5 with members 10 (LEADER) and 11 gives two
     * rows, which become one entity with two elements and the backup config id of cluster 10.
     */
    private static Map<Integer, ClusterGroupEntity> getClusterGroups(List<org.jooq.Record> result) {
        return result.stream()
                .map(record -> {
                    // into(CLUSTER_GROUP) copies the group columns out of the wide joined row.
                    ClusterGroupRecord clusterGroup = record.into(CLUSTER_GROUP);
                    return Pair.of(clusterGroup, record);
                })
                .collect(Collectors.groupingBy(
                        pair -> pair.getKey().getId(),
                        Collectors.collectingAndThen(
                                Collectors.toList(),
                                pairs -> {
                                    // Mutable holder written from inside the stream lambda. It
                                    // keeps the backup config id of the LEADER member, the last
                                    // one seen if several are leaders, and stays null when there
                                    // is no leader.
                                    AtomicReference<Integer> backupConfigId = new AtomicReference<>();
                                    ClusterGroupEntity.ClusterGroupEntityBuilder builder = ClusterGroupEntity.builder()
                                            .clusters(pairs.stream()
                                                    .flatMap(pair -> {
                                                        org.jooq.Record r = pair.getValue();
                                                        ClusterRecord cluster = r.into(Cluster.CLUSTER);
                                                        ClusterGroupMapRecord clusterGroupMap = r.into(CLUSTER_GROUP_MAP);
                                                        // A group without members arrives as one row with
                                                        // null map columns and contributes no element.
                                                        if (clusterGroupMap.getClusterGroupId() == null) {
                                                            return Stream.empty();
                                                        }

                                                        // Only the leader's cluster backup config id becomes
                                                        // the group's backupConfigId.
                                                        if (clusterGroupMap.getGroupState().equals(GroupState.LEADER)) {
                                                            backupConfigId.set(cluster.getBackupConfigId());
                                                        }

                                                        // Built from the map row and its cluster; unlike
                                                        // getClusterGroupMember, this path fills
                                                        // lastRestorePointId.
                                                        return Stream.of(ClusterGroupElementEntity.builder()
                                                                .clusterGroupId(clusterGroupMap.getClusterGroupId())
                                                                .groupState(clusterGroupMap.getGroupState())
                                                                .originalBackupConfigId(clusterGroupMap.getOriginalBackupConfigId())
                                                                .lastRestorePointId(clusterGroupMap.getLastRestorePointId())
                                                                .clusterGuid(cluster.getGuid())
                                                                .clusterName(cluster.getName())
                                                                .clusterVersion(cluster.getVersion())
                                                                .clusterId(cluster.getId())
                                                                .build());
                                                    })
                                                    .collect(Collectors.toList())
                                            );
                                    // Every pair in the bucket carries the same group record, so
                                    // the first one stands for the group.
                                    return builder
                                            .clusterGroup(pairs.get(0).getKey())
                                            .backupConfigId(backupConfigId.get())
                                            .build();
                                }
                        )
                ));
    }

    @Override
    public List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteriaDto) {
        // Pages group ids first, so offset and limit count groups rather than joined member rows.
        SelectConnectByStep<Record1<Integer>> query = dsl.select(Tables.CLUSTER_GROUP.ID.as("cg_id"))
                .from(Tables.CLUSTER_GROUP);

        //Adding of optional filter conditions respecting any null values
        if (criteriaDto.id() != null || criteriaDto.name() != null) {
            // Both filters are combined with AND; the name matches as a substring through LIKE
            // %name%.
            List<Condition> conditions = new ArrayList<>();
            if (criteriaDto.id() != null)
                conditions.add(Tables.CLUSTER_GROUP.ID.eq(criteriaDto.id()));
            if (criteriaDto.name() != null)
                conditions.add(Tables.CLUSTER_GROUP.NAME.like("%" + criteriaDto.name() + "%"));

            // The object returned by from() accepts where(), while the declared type is narrower,
            // hence the cast.
            query = ((SelectJoinStep<Record1<Integer>>) query).where(conditions);
        }

        // limit(offset, count) takes the offset first. Example: offset 20 and limit 10 select the
        // 21st to 30th group ids in id order.
        Table<Record1<Integer>> limitTable = query
                .orderBy(Tables.CLUSTER_GROUP.ID)
                .limit(criteriaDto.paginationCriteria().getOffset(), criteriaDto.paginationCriteria().getLimit())
                .asTable("limitTable");

        // Joins every member of each paged group back in; groups without members still appear
        // through the left joins.
        SelectConnectByStep<org.jooq.Record> selectStep = dsl.select(
                        Tables.CLUSTER_GROUP.asterisk(),
                        Tables.CLUSTER_GROUP_MAP.asterisk(),
                        Cluster.CLUSTER.asterisk()
                )
                .from(Tables.CLUSTER_GROUP)
                .innerJoin(limitTable).on(limitTable.field("cg_id", Integer.class).eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Tables.CLUSTER_GROUP_MAP).on(Tables.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(Tables.CLUSTER_GROUP.ID))
                .leftJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(Tables.CLUSTER_GROUP_MAP.CLUSTER_ID));

        List<org.jooq.Record> result = selectStep
                .orderBy(Tables.CLUSTER_GROUP.ID)
                .fetch();
        // No matching group, or a page past the end, gives an empty list.
        if (result.isEmpty()) {
            return Collections.emptyList();
        }

        Map<Integer, ClusterGroupEntity> clusterGroups = getClusterGroups(result);
        return new ArrayList<>(clusterGroups.values());
    }

    @Override
    public void changeClusterStateInGroup(int clusterId, int groupId, GroupState groupState) {
        // The row count is not checked, so an unknown cluster and group pair changes nothing.
        dsl.update(CLUSTER_GROUP_MAP)
                .set(CLUSTER_GROUP_MAP.GROUP_STATE, groupState)
                .where(CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId)
                        .and(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId)))
                .execute();
    }

    @Override
    public void changeClusterRpInGroup(int clusterId, int groupId, Integer restorePointId) {
        // Same no-check update for the last restore point; a null id clears it.
        dsl.update(CLUSTER_GROUP_MAP)
                .set(CLUSTER_GROUP_MAP.LAST_RESTORE_POINT_ID, restorePointId)
                .where(CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId)
                        .and(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId)))
                .execute();
    }

    @Override
    public void deleteGroup(int groupId) {
        // No row-count check, so deleting an unknown group is silent.
        dsl.deleteFrom(CLUSTER_GROUP)
                .where(CLUSTER_GROUP.ID.eq(groupId))
                .execute();
    }

    @Override
    public boolean isMemberOfAnyGroup(int clusterId) {
        // Rows in state INIT do not count, so a cluster only just added by addClusterToGroup is
        // not yet a member by this test.
        return dsl.fetchExists(dsl.select(val(1))
                .from(CLUSTER_GROUP_MAP)
                .where(CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId)
                        .and(CLUSTER_GROUP_MAP.GROUP_STATE.notEqual(GroupState.INIT))));
    }

    @Override
    public Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId) {
        // Inner joins require both the cluster and the group to exist. fetchOptional is empty when
        // there is no map row and throws when the cluster is mapped to more than one group. Unlike
        // getClusterGroups, this fills originalClusterId but not lastRestorePointId.
        return dsl
                .select(CLUSTER_GROUP_MAP.asterisk(), Cluster.CLUSTER.asterisk(), CLUSTER_GROUP.ORIGINAL_CLUSTER_ID)
                .from(CLUSTER_GROUP_MAP)
                .innerJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(CLUSTER_GROUP_MAP.CLUSTER_ID))
                .innerJoin(CLUSTER_GROUP).on(CLUSTER_GROUP.ID.eq(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID))
                .where(CLUSTER_GROUP_MAP.CLUSTER_ID.eq(clusterId))
                .fetchOptional()
                .map(r -> {
                    ClusterGroupMapRecord clusterGroupMap = r.into(CLUSTER_GROUP_MAP);
                    ClusterRecord cluster = r.into(Cluster.CLUSTER);
                    return ClusterGroupElementEntity.builder()
                            .clusterGroupId(clusterGroupMap.getClusterGroupId())
                            .groupState(clusterGroupMap.getGroupState())
                            .originalBackupConfigId(clusterGroupMap.getOriginalBackupConfigId())
                            .clusterGuid(cluster.getGuid())
                            .clusterName(cluster.getName())
                            .clusterVersion(cluster.getVersion())
                            .clusterId(clusterGroupMap.getClusterId())
                            .originalClusterId(r.get(CLUSTER_GROUP.ORIGINAL_CLUSTER_ID))
                            .build();
                });
    }

    @Override
    public int getGroupLeader(int groupId) {
        // fetchOne throws when more than one LEADER row exists; when there is none, -1 is returned
        // as the no-leader value.
        Integer clusterId = dsl.select(CLUSTER_GROUP_MAP.CLUSTER_ID)
                .from(CLUSTER_GROUP_MAP)
                .where(CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID.eq(groupId).and(CLUSTER_GROUP_MAP.GROUP_STATE.eq(GroupState.LEADER)))
                .fetchOne(CLUSTER_GROUP_MAP.CLUSTER_ID);
        return clusterId == null ? -1 : clusterId;
    }

    @Override
    public ClusterGroupRecord getClustersGroup(int... clusterIds) {
        // No ids means no group.
        if (clusterIds == null || clusterIds.length == 0) {
            return null;
        }
        // one join on the group map per cluster, so only a group containing all clusters matches
        ClusterGroupMap mainCgm = CLUSTER_GROUP_MAP.as("cgm0");
        // Example: ids 3 and 7 give cgm0 for cluster 3 and cgm1 for cluster 7, both tied to the
        // same group id, so a group holding only cluster 3 fails the second join; a repeated id
        // adds a join that matches the same row.
        SelectJoinStep<org.jooq.Record> step = dsl.select(CLUSTER_GROUP.asterisk())
                .from(CLUSTER_GROUP)
                .innerJoin(mainCgm).on(mainCgm.CLUSTER_GROUP_ID.eq(CLUSTER_GROUP.ID)
                        .and(mainCgm.CLUSTER_ID.eq(clusterIds[0])));
        for (int i = 1; i < clusterIds.length; i++) {
            ClusterGroupMap cgm = CLUSTER_GROUP_MAP.as("cgm" + i);
            step = step.innerJoin(cgm).on(cgm.CLUSTER_GROUP_ID.eq(mainCgm.CLUSTER_GROUP_ID)
                    .and(cgm.CLUSTER_ID.eq(clusterIds[i]))
            );
        }

        // fetchOneInto returns null when no group holds every id and throws if several groups do.
        return step.fetchOneInto(CLUSTER_GROUP);
    }

    @Override
    public List<FeatureRecord> getAllFeatures() {
        // All features for every cluster type and major version, without per-cluster overrides.
        return dsl.selectFrom(FEATURE).fetch();
    }

    @Override
    public Set<FeatureName> getEnabledFeatureFlags(int clusterId) {
        // Features are limited to the cluster's major version. A CLUSTER_FEATURE_MAP value
        // overrides the FEATURE default, and only rows whose effective value is true survive the
        // WHERE. An unknown cluster id joins nothing and gives an empty set.
        List<FeatureName> featureFlags = dsl.select(
                        FEATURE.NAME,
                        FEATURE.MIN_CLUSTER_VERSION,
                        Cluster.CLUSTER.VERSION, // we need it to check max version (actual cluster version)
                        DSL.coalesce(CLUSTER_FEATURE_MAP.VALUE, FEATURE.IS_ENABLED)
                )
                .from(FEATURE)
                .innerJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(clusterId)
                        .and(Cluster.CLUSTER.MAJOR_VERSION.eq(FEATURE.MAJOR_VERSION)))
                .leftJoin(CLUSTER_FEATURE_MAP).on(
                        CLUSTER_FEATURE_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID)
                                .and(CLUSTER_FEATURE_MAP.FEATURE_ID.eq(FEATURE.ID)))
                .where(DSL.coalesce(CLUSTER_FEATURE_MAP.VALUE, FEATURE.IS_ENABLED).eq(true))
                .fetch(r -> {
                    // Rows that fail the version check against the feature's minimum map to null
                    // and are dropped below; FeatureName.valueOf throws IllegalArgumentException
                    // for a name with no matching enum constant.
                    if (VersionService.checkVersion(ADB_PATTERN,
                            r.value3(), r.value2(), FAKE_MAX_VERSION)) {
                        return FeatureName.valueOf(r.value1());
                    } else {
                        return null;
                    }
                });

        return featureFlags.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    @Override
    public List<FeatureRecord> getClusterFeatures(int clusterId) {
        // Same join as getEnabledFeatureFlags, but disabled features are kept too. The coalesced
        // flag is aliased is_enabled so that r.into(FEATURE) places the effective value in the
        // record's IS_ENABLED field.
        List<FeatureRecord> featureFlags = dsl.select(
                        FEATURE.ID,
                        FEATURE.NAME,
                        FEATURE.CLUSTER_TYPE,
                        FEATURE.MAJOR_VERSION,
                        DSL.coalesce(CLUSTER_FEATURE_MAP.VALUE, FEATURE.IS_ENABLED).as("is_enabled"),
                        FEATURE.MIN_CLUSTER_VERSION,
                        Cluster.CLUSTER.VERSION, // we need it to check max version (actual cluster version)
                        FEATURE.ACTIONS_ON_ENABLE,
                        FEATURE.ACTIONS_ON_DISABLE
                )
                .from(FEATURE)
                .innerJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(clusterId)
                        .and(Cluster.CLUSTER.MAJOR_VERSION.eq(FEATURE.MAJOR_VERSION)))
                .leftJoin(CLUSTER_FEATURE_MAP).on(
                        CLUSTER_FEATURE_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID)
                                .and(CLUSTER_FEATURE_MAP.FEATURE_ID.eq(FEATURE.ID)))
                .fetch(r -> {
                    // CLUSTER.VERSION is not a FEATURE column, so it is read from the row
                    // separately.
                    FeatureRecord featureRecord = r.into(FEATURE);
                    String clusterVersion = r.get(Cluster.CLUSTER.VERSION);
                    if (VersionService.checkVersion(ADB_PATTERN,
                            clusterVersion, featureRecord.getMinClusterVersion(), FAKE_MAX_VERSION)) {
                        return featureRecord;
                    } else {
                        return null;
                    }
                });

        return featureFlags.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public List<FeatureRecord> getClusterFeatures(int clusterId, String oldClusterVersion, String newClusterVersion) {
        // Version bounds come from the arguments instead of the stored cluster version, so
        // CLUSTER.VERSION is not selected; the major version used for the join still comes from
        // the stored row.
        List<FeatureRecord> featureFlags = dsl.select(
                        FEATURE.ID,
                        FEATURE.NAME,
                        FEATURE.CLUSTER_TYPE,
                        FEATURE.MAJOR_VERSION,
                        DSL.coalesce(CLUSTER_FEATURE_MAP.VALUE, FEATURE.IS_ENABLED).as("is_enabled"),
                        FEATURE.MIN_CLUSTER_VERSION,
                        FEATURE.ACTIONS_ON_ENABLE,
                        FEATURE.ACTIONS_ON_DISABLE
                )
                .from(FEATURE)
                .innerJoin(Cluster.CLUSTER).on(Cluster.CLUSTER.ID.eq(clusterId)
                        .and(Cluster.CLUSTER.MAJOR_VERSION.eq(FEATURE.MAJOR_VERSION)))
                .leftJoin(CLUSTER_FEATURE_MAP).on(
                        CLUSTER_FEATURE_MAP.CLUSTER_ID.equal(Cluster.CLUSTER.ID)
                                .and(CLUSTER_FEATURE_MAP.FEATURE_ID.eq(FEATURE.ID)))
                .fetch(r -> {
                    // A feature is kept only when the old version compares above its minimum and
                    // the new version compares at or below it; every other feature becomes null
                    // and is filtered out.
                    FeatureRecord featureRecord = r.into(FEATURE);
                    // keep features whose min cluster version lies between the old and the new cluster version
                    if (VersionService.compareVersions(ADB_PATTERN, oldClusterVersion,
                                    featureRecord.getMinClusterVersion()) > 0
                            && VersionService.compareVersions(ADB_PATTERN, newClusterVersion,
                            featureRecord.getMinClusterVersion()) <= 0) {
                        return featureRecord;
                    } else {
                        return null;
                    }
                });

        return featureFlags.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public void updateClusterFeatures(int clusterId, List<FeatureRecord> changedFeatures) {
        // All upserts share one transaction callback; an empty list writes nothing.
        dsl.transaction(config -> changedFeatures.forEach(feature -> {
            ClusterFeatureMapRecord cfm = dsl.newRecord(CLUSTER_FEATURE_MAP);
            cfm.setClusterId(clusterId);
            cfm.setFeatureId(feature.getId());
            cfm.setValue(feature.getIsEnabled());
            // Marks every field as changed so that set(cfm) writes all of them, including a null
            // value.
            cfm.changed(true);

            // On a duplicate key the existing override for this cluster and feature takes the new
            // value.
            dsl.insertInto(CLUSTER_FEATURE_MAP)
                    .set(cfm)
                    .onDuplicateKeyUpdate()
                    .set(CLUSTER_FEATURE_MAP.VALUE, DSL.excluded(CLUSTER_FEATURE_MAP.VALUE))
                    .execute();
        }));
    }
}
