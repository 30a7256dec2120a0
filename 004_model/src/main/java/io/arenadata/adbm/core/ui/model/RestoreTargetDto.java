/*
 * Names what a restore aims at, as a type plus a text value whose meaning follows the type.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "RestoreTarget", description = "Restore target")
@JsonTypeName("RestoreTarget")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestoreTargetDto {
    private RestoreTargetTypeDto type;
    /**
     * Always text, even when the type is TIME; nothing here parses it.
     */
    private String value;
}
