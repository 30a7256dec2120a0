/*
 * Request for creating a copy config between a source cluster and a target cluster, with optional
 * auto-start.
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
 * Object scheme for creating copy config
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@AllArgsConstructor
@NoArgsConstructor
@Schema(name = "CreateCopyConfigRequest", description = "Create new copy config")
@JsonTypeName("CreateCopyConfigRequest")
public class CreateCopyConfigRequestDto {

    /**
     * Boxed Integer with no default, so an id the JSON leaves out stays null.
     */
    private Integer sourceClusterId;
    private Integer targetClusterId;
    /**
     * False unless the request sets it.
     */
    private Boolean isAutoStart = false;
    @Valid
    private List<BackupTypeDto> autoStartBackupTypes;
}
