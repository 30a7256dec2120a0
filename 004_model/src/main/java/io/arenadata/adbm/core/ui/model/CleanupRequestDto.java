/*
 * Request body for a cleanup, with a restore point name and a Boolean targetOnly switch. Null
 * fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CleanupRequest", description = "Cleanup request")
@JsonTypeName("CleanupRequest")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class CleanupRequestDto {
    private String rpName;
    /**
     * Lombok calls the accessors getTargetOnly and setTargetOnly, and null here differs from
     * false.
     */
    private Boolean targetOnly;
}
