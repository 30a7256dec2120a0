/*
 * Carries the options for a restore request; Lombok generates the accessors and both constructors,
 * and null fields are left out of the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The model contains information on performing a restore.
 */
@Schema(name = "RestoreAction", description = "The model contains information on performing a restore.")
@JsonTypeName("RestoreAction")
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestoreActionDto {

    private Boolean isRetry;
    @Valid
    private List<String> databases;
    private Boolean isForce;
    private Integer restorePointId;
    private Boolean isDelta;
    private Boolean isForceRestore;
    private Integer processMax;
    /**
     * Defaults to NO only through the no-args constructor, which Jackson uses, so a missing
     * property stays NO; the all-args constructor assigns whatever is passed, null included.
     */
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;
    /**
     * Starts as false rather than null, so it is still written to the JSON when never set.
     */
    private Boolean isRunVerify = false;
}
