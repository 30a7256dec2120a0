/*
 * Carries one schema name with the names of its tables as a JSON object; Lombok supplies the
 * accessors and constructors, and null fields are left out of the output.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "DatabaseSchemaInfo", description = "Schema with its tables")
@JsonTypeName("DatabaseSchemaInfo")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class DatabaseSchemaInfoDto {
    private String name;
    private List<String> tables;
}
