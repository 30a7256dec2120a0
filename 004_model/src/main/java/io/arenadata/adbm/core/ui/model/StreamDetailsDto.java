/*
 * Holds the details of one stream between a source and a target cluster as a plain bean. Lombok
 * generates accessors, equality and both constructors, and null fields are left out when
 * serialized to JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(name = "StreamDetails", description = "Detailed information about particular stream")
@JsonTypeName("StreamDetails")
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StreamDetailsDto {

  private Integer id;

  private Integer sourceClusterId;

  private String sourceClusterGuid;

  private String sourceClusterName;

  private Integer targetClusterId;

  private String targetClusterGuid;

  private String targetClusterName;

  /**
   * This default and the later ones apply only through the no-args constructor, which Jackson
   * uses. The all-args constructor sets every field from its argument, nulls included.
   */
  private StreamStatusDto streamStatus = StreamStatusDto.INIT;

  private Long startTime;

  private Integer restorePointId;

  private String restorePointName;

  private StreamingRestoreTypeDto restoreType;

  /**
   * Starts as an empty list rather than null, so it serializes as [] instead of being dropped by
   * the NON_NULL rule.
   */
  @Valid
  private List<String> databases = new ArrayList<>();

  private Boolean isDelta;

  private Boolean isForceRestore;

  private Boolean isForce;

  private Integer processMax;

  private Integer restoreId;

  private String username;

  private String repositoryPath;

  private ActionDataDto actionData;

  @Valid
  private List<@Valid StreamStatusHistoryDto> streamStatusHistory = new ArrayList<>();

  private Long replicationLag;

  /**
   * Unlike the lists above, this has no initial value, so it stays null and absent from JSON until
   * set.
   */
  @Valid
  private List<@Valid RestorePointRecordDto> restorePointLog;

  private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

  private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;

  private StreamingResumeHandlerDto resumeHandler = StreamingResumeHandlerDto.NOOP;

  private Boolean isRunVerify = false;

  private ClusterGroupShortInfoDto clusterGroup;

  private Boolean isGroupPromote;

  private ClusterProgressDto progress;

  @Valid
  private List<@Valid ClusterTopologyDto> topology;
}
