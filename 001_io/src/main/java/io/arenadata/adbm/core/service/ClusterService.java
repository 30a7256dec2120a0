/*
 * Declares cluster operations: lookup by id, name, GUID or criteria, and saving and deleting
 * clusters. It also updates a cluster's status, topology, backup-config link and allowed actions,
 * keeps issue records per issue type, manages cluster groups and their members, and reads and
 * updates feature flags.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.springframework.lang.NonNull;

public interface ClusterService {
    ClusterEntity get(int clusterId);

    @NonNull
    ClusterEntity getActive(int clusterId);

    List<ClusterEntity> getByName(String name);

    ClusterEntity getByGuid(UUID guid);

    /**
     * Takes filtering criteria, while getList takes pagination and sorting criteria.
     */
    List<ClusterEntity> getAll(ClusterCriteriaDto clusterCriteriaDto);

    List<ClusterEntity> getList(PaginationSortingCriteriaDto criteria);

    ClusterEntity save(ClusterEntity clusterEntity);

    void delete(int clusterId);

    void disabled(int id);

    Collection<ClusterEntity> getNotActiveClusters();

    List<AvailableClusterActionDto> getAvailableActions(ClusterEntity cluster, ServiceStatusDto serviceStatusDto);

    void nullifyBackupConfigId(int id);

    void updateStatusAndInternalVersion(ClusterEntity cluster, DatabaseDto databaseDto);

    void updateDeletedBackupTtlMinutes(int id, Integer ttlMinutes);

    void updateBackupConfigValid(int id, boolean isValid);

    void updateTopology(int id, ClusterTopology topology);

    void updateAllowedActions(int id, Collection<AvailableClusterActionDto> actions);

    ActiveClusterTopology getTopology(int clusterId);

    /**
     * Depends only on the passed ClusterType, not on any stored cluster.
     */
    boolean isADPG(ClusterType type);

    /**
     * The issue type travels separately from the records, so one call concerns one issue type of
     * one cluster.
     */
    void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType issueType);

    List<ClusterIssueRecord> getIssues(int clusterId);

    /**
     * backupConfigId is a boxed Integer, so a caller may pass null.
     */
    void addClusterToGroup(int clusterId, int groupId, Integer backupConfigId);

    void removeClusterFromGroup(int clusterId, int groupId);

    ClusterGroupRecord saveGroup(ClusterGroupRecord clusterGroupRecord);

    ClusterGroupEntity getGroup(int groupId);

    ClusterGroupEntity getGroupByCluster(int id);

    List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteria);

    void deleteGroup(ClusterGroupEntity group);

    /**
     * Changing a cluster's state in a group needs both the cluster id and the group id, so a
     * cluster is addressed through a particular group.
     */
    void changeClusterStateInGroup(int clusterId, int groupId, GroupState state);

    void changeClusterRpInGroup(int clusterId, int groupId, int id);

    void promoteClusterInGroup(int clusterId, int groupId);

    Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId);

    boolean isClusterGroupMember(int clusterId);

    /**
     * Returns a primitive int, so it cannot report a missing leader as null.
     */
    int getGroupLeader(int groupId);

    /**
     * The varargs parameter accepts zero, one or many cluster ids and yields a single group record
     * for them.
     */
    ClusterGroupRecord getClustersGroup(int... ids);

    boolean isMemberOfAnyGroup(int clusterId);

    List<FeatureRecord> getAllFeatures();

    /**
     * Returns a Set, so each enabled FeatureName appears once, whereas getClusterFeatures returns
     * the full feature records.
     */
    Set<FeatureName> getEnabledFeatureFlags(int clusterId);

    List<FeatureRecord> getClusterFeatures(int clusterId);

    void updateClusterFeatures(int clusterId, List<FeatureRecord> features);
}
