/*
 * Holds the foundTables list of TableInfoDto entries, each checked by the cascading @Valid; a null
 * list is left out of the JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.validation.Valid;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeName("RestoreTableValidation")
public class RestoreTableValidationDto {

    @Valid
    private List<@Valid TableInfoDto> foundTables;

}
