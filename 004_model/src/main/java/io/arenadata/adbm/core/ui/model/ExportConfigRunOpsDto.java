/*
 * Carries the run options of an export configuration, here a single integer field named job whose
 * initializer sets it to 1.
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
@Schema(name = "ExportConfigRunOps", description = "Export configuration run options")
@JsonTypeName("ExportConfigRunOps")
public class ExportConfigRunOpsDto {
    // Stays 1 when a request omits it; the all-arguments constructor skips this default and can
    // store null, which serialization then leaves out.
    private Integer job = 1;
}
