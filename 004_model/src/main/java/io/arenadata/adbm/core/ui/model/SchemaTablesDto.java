/*
 * Pairs a schema name with a list of table names; it is the element type of the export scope's
 * include and exclude lists.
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
        description = "A schema and its tables in the export scope",
        name = "SchemaTables"
)
@JsonTypeName("SchemaTables")
public class SchemaTablesDto {

    private String schemaName;

    /**
     * This list has no default, so a missing tables field stays null and is left out of JSON.
     */
    @Valid
    private List<String> tables;

}
