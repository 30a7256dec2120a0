/*
 * Spring component that implements CommonMapper's abstract conversions field by field. Every
 * method returns null for null input. Record-based segment progress carries no host name, while
 * SegmentProgress from parsed JSON does. Cluster progress built from JSON keeps the stored segment
 * count and estimate unchanged, whereas the record-list path in CommonMapper recomputes the
 * estimate.
 */
package io.arenadata.adbm.core.api.ui.binary.common.mapper;

import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;
import io.arenadata.adbm.core.ui.model.SegmentProgressDto;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CommonMapperImpl extends CommonMapper {

    /**
     * Used by CommonMapper's record-list path for each record; it renames timeEstimate and
     * timeAvgEstimate to estimate and avgEstimate and leaves hostName unset.
     */
    @Override
    public SegmentProgressDto toSegmentProgressDto(ActionProgressRecord actionProgress) {
        if (actionProgress == null) {
            return null;
        }

        SegmentProgressDto segmentProgressDto = new SegmentProgressDto();

        segmentProgressDto.setEstimate( actionProgress.getTimeEstimate() );
        segmentProgressDto.setAvgEstimate( actionProgress.getTimeAvgEstimate() );
        segmentProgressDto.setSegmentId( actionProgress.getSegmentId() );
        // The role string goes through the base class hook so both sources convert roles the same
        // way.
        segmentProgressDto.setRole( toSegmentRoleDto( actionProgress.getRole() ) );
        segmentProgressDto.setComplete( actionProgress.getComplete() );
        segmentProgressDto.setTotal( actionProgress.getTotal() );

        return segmentProgressDto;
    }

    /**
     * Reached after CommonMapper has parsed the JSON string; segment count and estimate are copied
     * exactly as stored.
     */
    protected ClusterProgressDto toClusterProgressDto(ClusterProgress backupProgress) {
        if ( backupProgress == null ) {
            return null;
        }

        ClusterProgressDto clusterProgressDto = new ClusterProgressDto();

        clusterProgressDto.setSegmentCount( backupProgress.getSegmentCount() );
        clusterProgressDto.setSegmentProgress(
            segmentProgressListToSegmentProgressDtoList( backupProgress.getSegmentProgress() ) );
        clusterProgressDto.setEstimate( backupProgress.getEstimate() );

        return clusterProgressDto;
    }

    /**
     * Unlike the record variant, this copies the host name as well.
     */
    protected SegmentProgressDto toSegmentProgressDto(SegmentProgress segmentProgress) {
        if ( segmentProgress == null ) {
            return null;
        }

        SegmentProgressDto segmentProgressDto = new SegmentProgressDto();

        segmentProgressDto.setSegmentId( segmentProgress.getSegmentId() );
        segmentProgressDto.setRole( toSegmentRoleDto( segmentProgress.getRole() ) );
        segmentProgressDto.setHostName( segmentProgress.getHostName() );
        segmentProgressDto.setComplete( segmentProgress.getComplete() );
        segmentProgressDto.setTotal( segmentProgress.getTotal() );
        segmentProgressDto.setEstimate( segmentProgress.getEstimate() );
        segmentProgressDto.setAvgEstimate( segmentProgress.getAvgEstimate() );

        return segmentProgressDto;
    }

    /**
     * Keeps the input order and size, and any null element becomes a null entry in the result.
     */
    protected List<SegmentProgressDto> segmentProgressListToSegmentProgressDtoList(List<SegmentProgress> list) {
        if ( list == null ) {
            return null;
        }

        // Presized to the input so adding elements never grows the backing array.
        List<SegmentProgressDto> list1 = new ArrayList<SegmentProgressDto>( list.size() );
        for ( SegmentProgress segmentProgress : list ) {
            list1.add( toSegmentProgressDto( segmentProgress ) );
        }

        return list1;
    }
}
