/*
 * Converts between cluster persistence objects and UI DTOs, and upgrades the older create and
 * update request DTOs to their V2 forms. Most methods return null for null input and otherwise
 * copy fields one by one. Guids are converted between UUID and String, and enum values by matching
 * constant name. toClusterDto also relies on toClusterGroupShortInfoDto and toClusterStateDto,
 * which this class does not define and therefore inherits through ClusterMapper. The protected
 * helpers do the per-element and per-enum work for the public methods.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.mapper;

import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.ClusterTypeDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class ClusterMapperImpl implements ClusterMapper {

    /**
     * Copies identity, type, version, config ids, timeline and validity; group and state go
     * through the inherited converters.
     */
    @Override
    public ClusterDto toClusterDto(ClusterEntity cluster) {
        if ( cluster == null ) {
            return null;
        }

        ClusterDto clusterDto = new ClusterDto();

        // Only the group id, possibly null, is passed, so the group DTO is built from that id
        // alone.
        clusterDto.setClusterGroup( toClusterGroupShortInfoDto( cluster.getClusterGroupId() ) );
        clusterDto.setId( cluster.getId() );
        // A null guid leaves the DTO guid unset instead of calling toString on null.
        if ( cluster.getGuid() != null ) {
            clusterDto.setGuid( cluster.getGuid().toString() );
        }
        clusterDto.setName( cluster.getName() );
        clusterDto.setType( clusterTypeToClusterTypeDto( cluster.getType() ) );
        clusterDto.setVersion( cluster.getVersion() );
        clusterDto.setBackupConfigId( cluster.getBackupConfigId() );
        clusterDto.setTimelineId( cluster.getTimelineId() );
        clusterDto.setLogicalBackupConfigId( cluster.getLogicalBackupConfigId() );
        clusterDto.setBackupConfigValid( cluster.isBackupConfigValid() );
        clusterDto.setState( toClusterStateDto( cluster.getState() ) );

        return clusterDto;
    }

    /**
     * Keeps order and size; a null element in the input becomes a null element in the result.
     */
    @Override
    public List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> clusterIssueRecordList) {
        if (clusterIssueRecordList == null) {
            return null;
        }
        int size = clusterIssueRecordList.size();
        List<ClusterIssueDto> list = new ArrayList<>(size);
        for (ClusterIssueRecord clusterIssueRecord : clusterIssueRecordList) {
            list.add(clusterIssueRecordToClusterIssueDto(clusterIssueRecord));
        }
        return list;
    }

    /**
     * Reverse of toClusterDto for the fields both types share. UUID.fromString throws
     * IllegalArgumentException on a guid string that is not a valid UUID.
     */
    @Override
    public ClusterEntity toClusterEntity(ClusterDto clusterDto) {
        if (clusterDto == null) {
            return null;
        }

        ClusterEntity.ClusterEntityBuilder clusterEntity = ClusterEntity.builder();
        clusterEntity.id(clusterDto.getId());
        clusterEntity.name(clusterDto.getName());
        if (clusterDto.getGuid() != null) {
            clusterEntity.guid(UUID.fromString(clusterDto.getGuid()));
        }
        clusterEntity.type(clusterTypeDtoToClusterType(clusterDto.getType()));
        clusterEntity.version(clusterDto.getVersion());
        clusterEntity.backupConfigId(clusterDto.getBackupConfigId());
        clusterEntity.timelineId(clusterDto.getTimelineId());
        clusterEntity.logicalBackupConfigId(clusterDto.getLogicalBackupConfigId());
        // backupConfigValid reaches the builder only when present, so a null DTO value leaves the
        // builder's default in place.
        if (clusterDto.getBackupConfigValid() != null) {
            clusterEntity.backupConfigValid(clusterDto.getBackupConfigValid());
        }
        return clusterEntity.build();
    }

    /**
     * Builds an entity for creation: no id is set, and besides name, guid, type, version and
     * backup config id, only the port delta is copied.
     */
    @Override
    public ClusterEntity toClusterEntity(CreateClusterRequestV2Dto createClusterDto) {
        if (createClusterDto == null) {
            return null;
        }

        ClusterEntity.ClusterEntityBuilder clusterEntity = ClusterEntity.builder();
        clusterEntity.name(createClusterDto.getName());
        if (createClusterDto.getGuid() != null) {
            clusterEntity.guid(UUID.fromString(createClusterDto.getGuid()));
        }
        clusterEntity.type(clusterTypeDtoToClusterType(createClusterDto.getType()));
        clusterEntity.version(createClusterDto.getVersion());
        clusterEntity.backupConfigId(createClusterDto.getBackupConfigId());
        clusterEntity.icProxyPortDelta(createClusterDto.getIcProxyPortDelta());
        return clusterEntity.build();
    }

    /**
     * Same shape as the create mapping, but also copies the logical backup config id; the id still
     * stays unset.
     */
    @Override
    public ClusterEntity toClusterEntity(UpdateClusterRequestV2Dto updateClusterDto) {
        if (updateClusterDto == null) {
            return null;
        }

        ClusterEntity.ClusterEntityBuilder clusterEntity = ClusterEntity.builder();
        clusterEntity.name(updateClusterDto.getName());
        if (updateClusterDto.getGuid() != null) {
            clusterEntity.guid(UUID.fromString(updateClusterDto.getGuid()));
        }
        clusterEntity.type(clusterTypeDtoToClusterType(updateClusterDto.getType()));
        clusterEntity.version(updateClusterDto.getVersion());
        clusterEntity.backupConfigId(updateClusterDto.getBackupConfigId());
        clusterEntity.logicalBackupConfigId(updateClusterDto.getLogicalBackupConfigId());
        clusterEntity.icProxyPortDelta(updateClusterDto.getIcProxyPortDelta());
        return clusterEntity.build();
    }

    /**
     * Renames the old request's cluster-prefixed fields to their V2 names; name, type, version,
     * guid, backup config id and timeline id are carried over.
     */
    @Override
    public CreateClusterRequestV2Dto toNewDto(CreateClusterRequestDto dto) {
        if (dto == null) {
            return null;
        }

        CreateClusterRequestV2Dto createClusterRequestV2Dto = new CreateClusterRequestV2Dto();

        createClusterRequestV2Dto.setName(dto.getClusterName());
        createClusterRequestV2Dto.setType(dto.getClusterType());
        createClusterRequestV2Dto.setVersion(dto.getClusterVersion());
        createClusterRequestV2Dto.setGuid(dto.getGuid());
        createClusterRequestV2Dto.setBackupConfigId(dto.getBackupConfigId());
        createClusterRequestV2Dto.setTimelineId(dto.getTimelineId());

        return createClusterRequestV2Dto;
    }

    /**
     * Returns null only when both arguments are null. The name always comes from clusterName,
     * never from dto. With a null dto and the name "main", the result has name "main" and every
     * other field unset.
     */
    @Override
    public UpdateClusterRequestV2Dto toNewDto(UpdateClusterRequestDto dto, String clusterName) {
        if (dto == null && clusterName == null) {
            return null;
        }

        UpdateClusterRequestV2Dto updateClusterRequestV2Dto = new UpdateClusterRequestV2Dto();

        if (dto != null) {
            updateClusterRequestV2Dto.setType(dto.getClusterType());
            updateClusterRequestV2Dto.setVersion(dto.getClusterVersion());
            updateClusterRequestV2Dto.setGuid(dto.getGuid());
            updateClusterRequestV2Dto.setBackupConfigId(dto.getBackupConfigId());
            updateClusterRequestV2Dto.setTimelineId(dto.getTimelineId());
            updateClusterRequestV2Dto.setLogicalBackupConfigId(dto.getLogicalBackupConfigId());
        }

        updateClusterRequestV2Dto.setName(clusterName);

        return updateClusterRequestV2Dto;
    }

    /**
     * Maps each constant to the DTO constant of the same name; a ClusterType constant without a
     * case here reaches the default branch and throws IllegalArgumentException.
     */
    protected ClusterTypeDto clusterTypeToClusterTypeDto(ClusterType clusterType) {
        if ( clusterType == null ) {
            return null;
        }

        ClusterTypeDto clusterTypeDto;

        switch ( clusterType ) {
            case ADB: clusterTypeDto = ClusterTypeDto.ADB;
                break;
            case ADPG: clusterTypeDto = ClusterTypeDto.ADPG;
                break;
            case UNKNOWN: clusterTypeDto = ClusterTypeDto.UNKNOWN;
                break;
            case PURE_POSTGRES: clusterTypeDto = ClusterTypeDto.PURE_POSTGRES;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + clusterType );
        }

        return clusterTypeDto;
    }

    /**
     * Component and issue type are sent as their constant names via name(), and null values leave
     * the fields unset; details are copied unchanged.
     */
    protected ClusterIssueDto clusterIssueRecordToClusterIssueDto(ClusterIssueRecord clusterIssueRecord) {
        if (clusterIssueRecord == null) {
            return null;
        }

        ClusterIssueDto clusterIssueDto = new ClusterIssueDto();

        if (clusterIssueRecord.getComponent() != null) {
            clusterIssueDto.setComponent(clusterIssueRecord.getComponent().name());
        }
        if (clusterIssueRecord.getIssueType() != null) {
            clusterIssueDto.setIssueType(clusterIssueRecord.getIssueType().name());
        }
        clusterIssueDto.setDetails(clusterIssueRecord.getDetails());

        return clusterIssueDto;
    }

    /**
     * Inverse of clusterTypeToClusterTypeDto, with the same same-name mapping and the same
     * exception for a constant without a case.
     */
    protected ClusterType clusterTypeDtoToClusterType(ClusterTypeDto clusterTypeDto) {
        if ( clusterTypeDto == null ) {
            return null;
        }

        ClusterType clusterType;

        switch ( clusterTypeDto ) {
            case ADB: clusterType = ClusterType.ADB;
                break;
            case ADPG: clusterType = ClusterType.ADPG;
                break;
            case PURE_POSTGRES: clusterType = ClusterType.PURE_POSTGRES;
                break;
            case UNKNOWN: clusterType = ClusterType.UNKNOWN;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + clusterTypeDto );
        }

        return clusterType;
    }
}
