/*
 * Describes one export run: its status, owner, times, the option groups it ran with and a
 * reference to the configuration it came from.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Export", description = "Export")
@JsonTypeName("Export")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ExportDto {
    private Long id;
    private String name;
    private ExportStatusDto status;
    private String username;
    private Long startTime;
    private Long updateTime;
    private ExportConfigGeneralOpsDto generalOps;
    private ExportConfigScopeOpsDto scopeOps;
    private ExportConfigRunOpsDto runOps;
    private ExportConfigReferenceDto exportConfig;
    /**
     * Boxed flag, so Lombok generates getParamsDifferentFromConfig; like every null field here, it
     * is left out of JSON when unset.
     */
    private Boolean paramsDifferentFromConfig;
}
