/*
 * Holds an SSL setting pair as a JSON-mapped value object; Lombok generates its accessors and both
 * constructors.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * SSL information
 */
@lombok.Data
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "SslInfo", description = "SSL information")
@JsonTypeName("SslInfo")
public class SslInfoDto {

    /**
     * Boxed types let each field stay null, and null fields are left out of JSON output.
     */
    private Boolean enabled;
    private Integer leaseDuration;

}
