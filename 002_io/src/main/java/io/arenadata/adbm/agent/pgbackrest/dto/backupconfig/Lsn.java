/*
 * Jackson-mapped pair of start and stop values kept as strings. They are written in
 * start-then-stop order, null fields are omitted, and unknown keys are ignored on read.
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
@JsonPropertyOrder({"start", "stop"})
@JsonIgnoreProperties(ignoreUnknown=true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Lsn implements Serializable {


    // Kept as raw text; nothing here parses or compares start and stop.
    @JsonProperty("start")
    private String start;
    @JsonProperty("stop")
    private String stop;

    @Serial
    private static final long serialVersionUID = 8813558623189399548L;

    // The fluent setters mutate this instance and return it, so an Lsn can be filled by chained
    // calls such as new Lsn().withStart(a).withStop(b).
    public Lsn withStart(String start) {
        this.start = start;
        return this;
    }

    public Lsn withStop(String stop) {
        this.stop = stop;
        return this;
    }

}
