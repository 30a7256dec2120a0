/*
 * A MapStruct mapper that turns progress data and cluster topology into UI DTOs, with
 * CommonMapperImpl implementing its abstract conversions. Progress comes in by one of two paths. A
 * JSON string is parsed with the injected ObjectMapper into a ClusterProgress and handed to the
 * abstract conversion. A list of action progress records is mapped record by record, and the
 * cluster estimate is computed here. Role strings on both paths go through toSegmentRoleDto. Null
 * input gives null on every public path.
 */
package io.arenadata.adbm.core.api.ui.binary.common.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;
import io.arenadata.adbm.core.ui.model.ClusterTopologyDto;
import io.arenadata.adbm.core.ui.model.SegmentProgressDto;
import io.arenadata.adbm.core.ui.model.SegmentRoleDto;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.util.List;
import java.util.stream.Collectors;

import lombok.val;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.springframework.beans.factory.annotation.Autowired;

@Mapper(
    componentModel = "spring",
    injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public abstract class CommonMapper {
    /**
     * Set by Spring or through setObjectMapper, and it must be set before
     * toClusterProgressDto(String) runs, because that method dereferences it.
     */
    @Autowired
    protected ObjectMapper objectMapper;

    /**
     * The record's time fields carry different names than the DTO's, so they are mapped by name
     * here.
     */
    @Mapping(source = "timeEstimate", target = "estimate")
    @Mapping(source = "timeAvgEstimate", target = "avgEstimate")
    public abstract SegmentProgressDto toSegmentProgressDto(ActionProgressRecord actionProgress);

    public void setObjectMapper(final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    protected abstract SegmentProgressDto toSegmentProgressDto(SegmentProgress segmentProgress);

    protected abstract ClusterProgressDto toClusterProgressDto(ClusterProgress backupProgress);

    /**
     * Parses a stored JSON progress document such as {"segmentCount":2,...} into ClusterProgress,
     * then copies it into the DTO.
     */
    public ClusterProgressDto toClusterProgressDto(String progress) {
        if (progress == null) {
            return null;
        }
        try {
            return toClusterProgressDto(objectMapper.readValue(progress, ClusterProgress.class));
        } catch (JsonProcessingException ex) {
            // Malformed JSON is rethrown unchecked, keeping the parser message and cause for the
            // caller.
            throw new IllegalArgumentException("Couldn't read backup progress: " + ex.getMessage(), ex);
        }
    }

    /**
     * Hook that the implementing class calls for every role string it copies.
     */
    protected SegmentRoleDto toSegmentRoleDto(String role) {
        return SegmentRoleDto.fromValue(role);
    }

    public ClusterProgressDto toClusterProgressDto(List<ActionProgressRecord> actionProgresses, int segmentCount) {
        if (actionProgresses == null) {
            return null;
        }
        val mappedProgresses = actionProgresses.stream()
            .map(this::toSegmentProgressDto)
            .collect(Collectors.toList());
        // The cluster estimate is the largest segment estimate; for example, estimates 30, 120 and
        // 45 give 120, and an empty list gives 0.
        val clusterEstimate = actionProgresses.stream()
            .map(ActionProgressRecord::getTimeEstimate)
            .max(Integer::compareTo)
            .orElse(0);
        // The segment count comes from the caller and is not taken from the list size, since some
        // segments may have no record yet.
        return new ClusterProgressDto(segmentCount, mappedProgresses, clusterEstimate);
    }

    /**
     * Flattens every host's segments into one list with one DTO per segment. A null topology or a
     * null host list returns null rather than an empty list.
     */
    public List<ClusterTopologyDto> toClusterTopologyDto(ClusterTopology clusterTopology) {
        if (clusterTopology == null || clusterTopology.getSegmentHostConfigurations() == null) {
            return null;
        }

        return clusterTopology.getSegmentHostConfigurations().stream()
            .flatMap(shc -> shc.getSegmentConfigurations().stream())
            .map(Segment::getConfiguration)
            .map(sc -> new ClusterTopologyDto(
                sc.getSegmentId(),
                sc.getHost(),
                sc.getRole()
            ))
            .collect(Collectors.toList());
    }
}
