/*
 * Jackson-mapped detail of one process lock: whether it is held, plus two size counters, read
 * while tolerating unknown keys.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"held", "size", "size-cplt"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProcessDetail implements Serializable {

    @JsonProperty("held")
    private Boolean held;
    // size and sizeCplt are primitive longs, so NON_NULL never drops them. They are always written
    // and stay 0 when the JSON lacks them, while held is a Boolean and is omitted when null.
    @JsonProperty("size")
    private long size;
    @JsonProperty("size-cplt")
    private long sizeCplt;

    @Serial
    private static final long serialVersionUID = -3790809082090624940L;

    // Only held has a fluent setter; it returns this for chaining.
    public ProcessDetail withHeld(Boolean held) {
        this.held = held;
        return this;
    }

}
