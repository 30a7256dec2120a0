/*
 * Carries the single value of a verify request as a JSON bean built with Lombok.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "VerifyRequest", description = "Verify Request")
@JsonTypeName("VerifyRequest")

@AllArgsConstructor
@NoArgsConstructor
@Data
public class VerifyRequestDto {

    /**
     * When rpName is null, NON_NULL inclusion leaves it out of the output, so an empty object is
     * sent.
     */
    private String rpName;
}
