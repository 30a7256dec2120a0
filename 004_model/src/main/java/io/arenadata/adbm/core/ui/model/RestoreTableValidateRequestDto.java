/*
 * Holds a database name, an rpName and a list of table names to check; null fields are left out of
 * JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeName("RestoreTableValidateRequest")
public class RestoreTableValidateRequestDto {
    private String databaseName;
    private String rpName;

    /**
     * The no-args constructor starts this as an empty list, so it is null only if set so.
     */
    @Valid
    private List<String> tables = new ArrayList<>();
}
