/*
 * Converts between cluster rows, cluster issue records and the UI cluster models. It also turns
 * the older create and update requests into their V2 forms. Only the two default helpers have
 * bodies here.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.mapper;

import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupShortInfoDto;
import io.arenadata.adbm.core.ui.model.ClusterStateDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import java.util.List;

public interface ClusterMapper {

    default ClusterGroupShortInfoDto toClusterGroupShortInfoDto(Integer clusterGroupId) {
        // A null id gives null rather than an empty group; the name stays null because only the id
        // is known.
        return clusterGroupId == null ? null : new ClusterGroupShortInfoDto(clusterGroupId, null);
    }

    default ClusterStateDto toClusterStateDto(ClusterState state) {
        // Converts through the database enum's literal, so the UI enum's values must match those
        // literals; null gives null.
        return state == null ? null : ClusterStateDto.fromValue(state.getLiteral());
    }

    ClusterDto toClusterDto(ClusterEntity cluster);

    List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> clusterIssueRecordList);

    ClusterEntity toClusterEntity(ClusterDto clusterDto);

    ClusterEntity toClusterEntity(CreateClusterRequestV2Dto createClusterDto);

    ClusterEntity toClusterEntity(UpdateClusterRequestV2Dto updateClusterDto);

    CreateClusterRequestV2Dto toNewDto(CreateClusterRequestDto dto);

    /**
     * The cluster name is supplied separately from the request when building the V2 update.
     */
    UpdateClusterRequestV2Dto toNewDto(UpdateClusterRequestDto dto, String clusterName);
}
