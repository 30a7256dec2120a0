/*
 * Reports one host's progress as a percentage, as the schema description states.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "HostProgress", description = "Progress of one host, in percent")
@JsonTypeName("HostProgress")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class HostProgressDto {
    private String hostName;
    /**
     * Primitive double, so it defaults to 0.0 and, unlike the boxed fields, is always written even
     * under NON_NULL.
     */
    private double progress;
}
