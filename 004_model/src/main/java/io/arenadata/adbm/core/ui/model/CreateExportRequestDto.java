/*
 * Carries the body of an export-creation request: a name, three nested option groups for general,
 * scope and run settings, an existing configuration id and a flag. Lombok supplies accessors,
 * equality and both constructors, and Jackson leaves null fields out when serializing.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@SuppressWarnings({
        "checkstyle:FinalClass",
        "checkstyle:HiddenField",
        "checkstyle:MagicNumber",
        "PMD.DataClass"
})
@EqualsAndHashCode
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateExportRequest", description = "Export creation")
@JsonTypeName("CreateExportRequest")
public class CreateExportRequestDto {
    private String name;
    private ExportConfigGeneralOpsDto generalOps;
    private ExportConfigScopeOpsDto scopeOps;
    private ExportConfigRunOpsDto runOps;
    private Integer exportConfigId;
    // Starts false when the no-argument constructor is used or when deserialization finds no such
    // property; the all-arguments constructor skips this default and can store null.
    private Boolean createConfig = false;
}
