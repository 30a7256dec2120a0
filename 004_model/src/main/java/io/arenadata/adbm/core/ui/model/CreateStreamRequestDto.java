/*
 * Holds the parameters of a create-stream request as a Lombok data bean, exposed as the
 * CreateStreamRequest schema, with null fields left out of the JSON.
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

/**
 * Create stream request
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Schema(
        name = "CreateStreamRequest",
        description = "Create stream request"
)
@JsonTypeName("CreateStreamRequest")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateStreamRequestDto {

    private Integer copyConfigId;

    private RestoreTypeDto restoreType;

    private Integer restorePointId;

    /**
     * Starts as an empty list, so an absent field gives no databases rather than null.
     */
    @Valid
    private List<String> databases = new ArrayList<>();

    /**
     * Defaults apply only through the no-arg constructor, as when a JSON field is absent; the
     * all-args constructor sets every field from its arguments.
     */
    private Boolean isDelta = true;

    private Boolean isForce = false;

    private Integer processMax = 1;

    private String repositoryPath;

    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

    private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;

    private Boolean isRunVerify = false;

    private Boolean isGroupPromote = false;
}
