/*
 * Describes a switchable feature with its id, name, enabled flag, major version and minimum
 * cluster version; absent values are null and left out of JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "Feature", description = "Feature")
@JsonTypeName("Feature")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class FeatureDto {
    private Integer id;
    private String name;
    private Boolean isEnabled;
    private Integer majorVersion;
    /**
     * Held as text, so nothing here orders or compares versions.
     */
    private String minClusterVersion;
}
