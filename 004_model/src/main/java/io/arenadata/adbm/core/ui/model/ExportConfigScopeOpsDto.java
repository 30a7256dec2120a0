/*
 * Holds the include and exclude lists of schema entries and three Boolean flags for an export
 * scope; Jackson writes it as ExportConfigScopeOps and leaves out null fields.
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

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(
        description = "Export configuration scope options",
        name = "ExportConfigScopeOps"
)
@JsonTypeName("ExportConfigScopeOps")
public class ExportConfigScopeOpsDto {

    @Valid
    private List<@Valid SchemaTablesDto> include;

    @Valid
    private List<@Valid SchemaTablesDto> exclude;

    /**
     * The no-args constructor starts these flags at false, while the all-args constructor takes
     * whatever is passed, null included.
     */
    private Boolean wholeSchema = false;

    private Boolean isDataOnly = false;

    private Boolean isMetadataOnly = false;
}
