/*
 * Holds a request body made of a start flag and a list of backup types, mapped to and from JSON,
 * with null fields omitted on output.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

/**
 * Update copy config
 */
@lombok.Data
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "UpdateCopyConfigRequest", description = "Update copy config")
@JsonTypeName("UpdateCopyConfigRequest")
public class UpdateCopyConfigRequestDto {

    private Boolean isAutoStart;
    @Valid
    private List<BackupTypeDto> autoStartBackupTypes;

}
