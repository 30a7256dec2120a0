/*
 * Groups the general export options: target database, output format, storage id and a path
 * relative to that storage. Defaults come from field initializers, which the no-argument
 * constructor and Jackson deserialization keep when a property is absent.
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
@Schema(name = "ExportConfigGeneralOps", description = "Export configuration general options")
@JsonTypeName("ExportConfigGeneralOps")
public class ExportConfigGeneralOpsDto {
    private String database;
    private ExportFormatDto format = ExportFormatDto.PLAIN;
    private Integer storageId;
    // Empty rather than null, so it is still written out under non-null inclusion.
    private String storageRelativePath = "";
}
