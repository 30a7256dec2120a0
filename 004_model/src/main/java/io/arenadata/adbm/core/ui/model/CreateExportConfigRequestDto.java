/*
 * Request for creating an export config: an id, a name, and the general, scope and run option
 * groups. No field has a default, so anything left out of the JSON stays null and is dropped when
 * serialized.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateExportConfigRequest", description = "Export configuration creation")
@JsonTypeName("CreateExportConfigRequest")
public class CreateExportConfigRequestDto {

    /**
     * A Long id, unlike the Integer cluster ids in the copy request.
     */
    private Long exportId;
    private String name;
    private ExportConfigGeneralOpsDto generalOps;
    private ExportConfigScopeOpsDto scopeOps;
    private ExportConfigRunOpsDto runOps;
}
