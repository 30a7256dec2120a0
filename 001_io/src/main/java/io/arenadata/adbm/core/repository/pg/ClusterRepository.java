/*
 * Contract for cluster persistence: clusters found by int id, name or UUID guid, with their state,
 * backup config links, active topology, allowed actions and issues, group membership and feature
 * flags. Most methods take an int cluster id. Lookups differ in returning an Optional, a List or a
 * bare entity.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public interface ClusterRepository {

    List<ClusterEntity> getAll(ClusterCriteriaDto criteria);

    List<ClusterEntity> getList(PaginationSortingCriteriaDto pagination);

    List<ClusterEntity> getByName(String name);

    /**
     * The only lookup by UUID guid; the other single-cluster lookup, get, takes the int id.
     */
    Optional<ClusterEntity> getByGuid(UUID clusterGuid);

    ClusterEntity save(ClusterEntity clusterRecord);

    void delete(int clusterId);

    Optional<ClusterEntity> get(int id);

    void disabled(int id);

    void nullifyBackupConfigId(int clusterId);

    void updateStatus(int id, ClusterState clusterState);

    /**
     * ttlMinutes is a boxed Integer, so null can be passed, unlike the int TTLs of the
     * BackupRepository deletes.
     */
    void updateDeletedBackupTtlMinutes(int id, Integer ttlMinutes);

    void updateStatusAndInternalVersion(int id, ClusterState clusterState, String internalVersion);

    void updateBackupConfigValid(int id, boolean valid);

    void nullifyLogicalBackupConfigId(int id);

    /**
     * Topology is saved together with the id of the create-restore-point action, read back as an
     * Optional, and removed by cluster id.
     */
    void saveActiveClusterTopology(int clusterId, ActiveClusterTopology topologyDto, UUID createRestorePointActionId);

    Optional<ActiveClusterTopology> getActiveClusterTopology(int clusterId);

    void removeActiveClusterTopology(int clusterId);

    List<AvailableClusterActionDto> getAllowedActions(int clusterId);

    /**
     * Takes a Collection, while getAllowedActions returns a List of the same DTO.
     */
    void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> allowedActions);

    /**
     * Replacement is scoped by ClusterIssueType, whereas getIssues takes only the cluster id.
     */
    void replaceIssues(int clusterId, List<ClusterIssueRecord> issueRecords, ClusterIssueType issueType);

    List<ClusterIssueRecord> getIssues(int clusterId);

    /**
     * originalBackupConfigId is a boxed Integer and may be null, as in changeClusterRpInGroup.
     */
    void addClusterToGroup(int clusterId, int clusterGroupId, Integer originalBackupConfigId);

    void removeClusterFromGroup(int clusterId, int clusterGroupId);

    ClusterGroupRecord saveGroup(ClusterGroupRecord clusterGroup);

    /**
     * getGroup and getGroupByCluster return the entity directly rather than an Optional, unlike
     * getClusterGroupMember.
     */
    ClusterGroupEntity getGroup(int clusterGroupId);

    ClusterGroupEntity getGroupByCluster(int clusterId);

    List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteria);

    void deleteGroup(int clusterGroupId);

    /**
     * Group state is set for one cluster within one group, keyed by both ids.
     */
    void changeClusterStateInGroup(int clusterId, int clusterGroupId, GroupState clusterState);

    void changeClusterRpInGroup(int clusterId, int clusterGroupId, Integer rpId);

    boolean isMemberOfAnyGroup(int clusterId);

    Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId);

    int getGroupLeader(int clusterGroupId);

    /**
     * Takes a varargs list of cluster ids and returns a single group record for all of them.
     */
    ClusterGroupRecord getClustersGroup(int... clusterIds);

    List<FeatureRecord> getAllFeatures();

    /**
     * Enabled flags come back as a Set of FeatureName, while the other feature methods use
     * FeatureRecord lists.
     */
    Set<FeatureName> getEnabledFeatureFlags(int clusterId);

    List<FeatureRecord> getClusterFeatures(int clusterId);

    /**
     * Overload that narrows features to those between an old and a new cluster version.
     */
    List<FeatureRecord> getClusterFeatures(int clusterId, String oldClusterVersion, String newClusterVersion);

    void updateClusterFeatures(int clusterId, List<FeatureRecord> features);
}
