/*
 * A Jackson-mapped backrest block with the same mapping rules as its sibling DTOs: null fields
 * omitted, unknown keys ignored, alphabetical order. format is a boxed Integer, so a missing value
 * stays null and is not written back as 0.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.backupconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serial;
import java.io.Serializable;

/**
 * pgBackRest format and version that made a backup.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"format", "version"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Backrest implements Serializable {

    @JsonProperty("format")
    private Integer format;
    @JsonProperty("version")
    private String version;

    @Serial
    private static final long serialVersionUID = -4526381760718613284L;
}
