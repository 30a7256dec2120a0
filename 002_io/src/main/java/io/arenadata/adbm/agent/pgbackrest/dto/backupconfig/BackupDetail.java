/*
 * Maps a backup detail JSON object with keys held, size and size-cplt onto a serializable value.
 * Unknown keys are ignored on read, a null held is left out on write, and Lombok generates
 * accessors, equality, toString and both constructors.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.backupconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serial;
import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@JsonPropertyOrder({
        "held",
        "size",
        "size-cplt"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BackupDetail implements Serializable {
    @Serial
    private static final long serialVersionUID = -3790809082090624940L;
    @JsonProperty("held")
    private Boolean held;
    // Primitive long, so NON_NULL never omits it and a missing key reads as 0.
    @JsonProperty("size")
    private long size;
    @JsonProperty("size-cplt")
    private long sizeCplt;

    // Sets held on this same instance and returns it for chaining; it makes no copy.
    public BackupDetail withHeld(Boolean held) {
        this.held = held;
        return this;
    }
}
