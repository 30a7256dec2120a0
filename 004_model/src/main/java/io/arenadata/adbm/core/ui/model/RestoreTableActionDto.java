/*
 * Wraps the list of databases, with their tables, that a table restore can choose from.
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
@Schema(name = "RestoreTableAction", description = "Databases and tables that can be restored")
@JsonTypeName("RestoreTableAction")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestoreTableActionDto {
    /**
     * An empty list serializes as []; only null is left out.
     */
    private List<TargetDatabaseDto> databases;
}
