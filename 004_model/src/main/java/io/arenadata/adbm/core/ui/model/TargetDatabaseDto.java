/*
 * Pairs a database name with the names of its tables; Lombok supplies accessors, equals and
 * constructors, and Jackson skips null fields.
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
@Schema(name = "TargetDatabase", description = "Database with its tables")
@JsonTypeName("TargetDatabase")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class TargetDatabaseDto {
    private String name;
    /**
     * Table names are plain strings here rather than TableInfoDto pairs; a null list is omitted,
     * while an empty one is still written as [].
     */
    private List<String> tables;
}
