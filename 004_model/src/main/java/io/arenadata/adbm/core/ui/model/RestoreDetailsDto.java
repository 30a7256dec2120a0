/*
 * Holds one restore entry of a cluster as a data object for JSON and the API schema. Lombok
 * generates the getters, setters, equals, hashCode and both constructors. Fields left null are
 * dropped from the serialized JSON.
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

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(
        name = "RestoreDetails",
        description = "Restore item from available backups and restore points for the cluster")
@JsonTypeName("RestoreDetails")
public class RestoreDetailsDto {

    private Integer id;

    private String name;

    private Integer clusterId;

    /**
     * These defaults (INIT here, NO, false, and an empty database list) apply only through the
     * no-args constructor. The all-args constructor takes every value from its arguments, so
     * passing null leaves the field null.
     */
    private RestoreStatusDto status = RestoreStatusDto.INIT;

    private Long startTime;

    private Long updateTime;

    @Valid
    private List<String> databases = new ArrayList<>();

    /**
     * No default here, unlike databases, so an absent value stays null and is omitted from output.
     */
    @Valid
    private List<String> tables;

    private Boolean isForceRestore;

    private Boolean isDelta;

    private Boolean isForce;

    private Integer processMax;

    private ActionDataDto actionData;

    private BackupReferencesDto backupReferences;

    private ClusterBackupConfigVersionDto restoreConfig;

    private RestoreTypeDto type;

    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

    private Boolean isRunVerify = false;

    private String targetDatabase;

    private String tableSuffix;

    private Integer tableProcesses;

    @Valid
    private List<@Valid RestoreTableDto> actualTables;

    private ClusterProgressDto progress;

    private RestoreTargetDto target;

    private Boolean isGroupPromote = false;
}
