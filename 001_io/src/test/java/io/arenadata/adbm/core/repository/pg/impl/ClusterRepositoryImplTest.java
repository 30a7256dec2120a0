/*
 * Drives ClusterRepositoryImpl through the jOOQ DSL in three areas: saving and updating a cluster
 * and its active topology, cluster groups with their leader, and per-cluster feature overrides.
 * Clusters are first made with insertCluster, and the repository then finds and updates those
 * rows. The ids returned by save are therefore compared with the inserted ones.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.Cluster.CLUSTER;
import static io.arenadata.adbm.db.model.tables.Feature.FEATURE;
import static org.assertj.core.api.Assertions.assertThat;

class ClusterRepositoryImplTest extends PgTestBase {
    private static ClusterRepositoryImpl repository;

    @BeforeAll
    static void setUp() {
        repository = new ClusterRepositoryImpl(dsl);
        // the core's mapper setup, which the active topology's Json.encode/decodeValue go through
        new AppConfiguration().objectMapper();
    }

    /**
     * Builds a cluster of type ADPG with a version and icProxyPortDelta set; guid and name vary
     * per call.
     */
    private static ClusterEntity cluster(String name, UUID guid) {
        return ClusterEntity.builder().name(name).guid(guid).type(ClusterType.ADPG).version("16.4")
                .icProxyPortDelta(7000).build();
    }

    @Test
    void registeredClusterIsTakenOverByGuidAndUpdated() {
        int registered = insertCluster("pg1");
        UUID guid = UUID.randomUUID();

        // The first save, carrying the registered name and a new guid, lands on the registered
        // row. The second finds that row again by guid although the name changed.
        ClusterEntity saved = repository.save(cluster("pg1", guid));
        assertThat(saved.getId()).isEqualTo(registered);
        ClusterEntity renamed = repository.save(cluster("pg1-renamed", guid).withVersion("16.5"));
        assertThat(renamed.getId()).isEqualTo(registered);

        ClusterEntity read = repository.getByGuid(guid).orElseThrow();
        assertThat(read.getName()).isEqualTo("pg1-renamed");
        assertThat(read.getVersion()).isEqualTo("16.5");
        assertThat(read.getIcProxyPortDelta()).isEqualTo(7000);
        // This test never set the state, so DOWN is what the row starts with.
        assertThat(read.getState()).isEqualTo(ClusterState.DOWN);

        // A cluster inserted directly has no icProxyPortDelta, which reads back as null. Saving
        // such a cluster still applies the new timeline id.
        ClusterEntity noDelta = repository.get(insertCluster("no_gg_row")).orElseThrow();
        assertThat(noDelta.getIcProxyPortDelta()).isNull();
        assertThat(repository.save(noDelta.withTimelineId(2)).getTimelineId()).isEqualTo(2);

        repository.updateStatusAndInternalVersion(registered, ClusterState.UP, "6.28");
        // Both calls change the same row. The read keeps the state and internal version, and the
        // isActive(false) criteria include the cluster after disabled.
        repository.disabled(registered);
        ClusterEntity updated = repository.get(registered).orElseThrow();
        assertThat(updated.getState()).isEqualTo(ClusterState.UP);
        assertThat(updated.getInternalVersion()).isEqualTo("6.28");
        assertThat(repository.getAll(ClusterCriteriaDto.builder().isActive(false).build()))
                .extracting(ClusterEntity::getId).contains(registered);
        // Uses offset 0 and limit 1, sorted by name with false for descending, so the first entry
        // is the highest name this class inserts.
        assertThat(repository.getList(new PaginationSortingCriteriaDto(0L, 1L, "name", false)))
                .extracting(ClusterEntity::getName).containsExactly("pg1-renamed");

        ClusterTopology topology = new ClusterTopology();
        // Stores the topology with its time, user, host and origin; the last argument is null
        // here.
        repository.saveActiveClusterTopology(registered,
                new ActiveClusterTopology(now(), topology, "admin", "core-host", ActionOrigin.BINARY_BACKUP), null);
        assertThat(repository.getActiveClusterTopology(registered).orElseThrow().getUsername()).isEqualTo("admin");
        // After removal the topology read is empty, not an error.
        repository.removeActiveClusterTopology(registered);
        assertThat(repository.getActiveClusterTopology(registered)).isEmpty();
    }

    @Test
    void groupsAndTheirLeader() {
        int leader = insertCluster("group_leader");
        int member = insertCluster("group_member");
        ClusterGroupRecord group = new ClusterGroupRecord();
        group.setName("dr");
        // The group's original cluster is the leader, which getClusterGroupMember later reports
        // for the member.
        group.setOriginalClusterId(leader);
        group.setCreateTime(now());
        ClusterGroupRecord savedGroup = repository.saveGroup(group);

        repository.addClusterToGroup(leader, savedGroup.getId(), null);
        repository.addClusterToGroup(member, savedGroup.getId(), null);
        // Adding the member twice still leaves one element for it, as the exact two-element list
        // shows.
        repository.addClusterToGroup(member, savedGroup.getId(), null);
        // Marks the leader's element LEADER, which getGroupLeader then finds.
        repository.changeClusterStateInGroup(leader, savedGroup.getId(), GroupState.LEADER);

        ClusterGroupEntity byMember = repository.getGroupByCluster(member);
        assertThat(byMember.getClusterGroup().getName()).isEqualTo("dr");
        assertThat(byMember.getClusters()).extracting(ClusterGroupElementEntity::getClusterId)
                .containsExactlyInAnyOrder(leader, member);
        assertThat(repository.getGroupLeader(savedGroup.getId())).isEqualTo(leader);
        assertThat(repository.isMemberOfAnyGroup(member)).isFalse();
        assertThat(repository.getClustersGroup(leader, member).getId()).isEqualTo(savedGroup.getId());
        // The name filter "d" matches "dr", and the second group does not exist yet, so exactly
        // one group is found.
        assertThat(repository.getGroups(new ClusterGroupsCriteriaDto(null, "d",
                new PaginationSortingCriteriaDto(0L, 10L, "id", true)))).hasSize(1);
        assertThat(repository.getClusterGroupMember(member).orElseThrow().getOriginalClusterId()).isEqualTo(leader);

        ClusterGroupRecord secondGroup = new ClusterGroupRecord();
        secondGroup.setName("dr2");
        secondGroup.setCreateTime(now());
        // The member joins a second group, and reading the cluster afterwards still returns it.
        repository.addClusterToGroup(member, repository.saveGroup(secondGroup).getId(), null);
        assertThat(repository.get(member).orElseThrow().getId()).isEqualTo(member);
    }

    @Test
    void featuresOfAClusterFollowItsOverrides() {
        int clusterId = insertCluster("features");
        // Major version 6 matches the feature row fetched next, which is looked up for cluster
        // type ADB and major version 6.
        dsl.update(CLUSTER).set(CLUSTER.MAJOR_VERSION, 6).set(CLUSTER.VERSION, "6.27.1")
                .where(CLUSTER.ID.eq(clusterId)).execute();
        // fetchOne gives null if that seeded row is missing.
        FeatureRecord feature = dsl.fetchOne(FEATURE, FEATURE.NAME.eq(FeatureName.values()[0].name())
                .and(FEATURE.CLUSTER_TYPE.eq(ClusterType.ADB)).and(FEATURE.MAJOR_VERSION.eq(6)));
        // The list is empty before any override, so the seeded row alone does not enable this
        // feature for the cluster.
        assertThat(repository.getEnabledFeatureFlags(clusterId)).isEmpty();

        feature.setIsEnabled(true);
        repository.updateClusterFeatures(clusterId, List.of(feature));
        // The override is applied twice, yet a single enabled flag and a single matching feature
        // show that it is stored once.
        repository.updateClusterFeatures(clusterId, List.of(feature));
        assertThat(repository.getEnabledFeatureFlags(clusterId)).containsExactly(FeatureName.values()[0]);
        assertThat(repository.getClusterFeatures(clusterId)).filteredOn(f -> f.getId().equals(feature.getId())).singleElement()
                .satisfies(f -> assertThat(f.getIsEnabled()).isTrue());
    }
}
