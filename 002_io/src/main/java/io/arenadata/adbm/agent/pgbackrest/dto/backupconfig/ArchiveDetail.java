/*
 * Holds the start and stop strings found under a backup record's "archive" key; unknown JSON keys
 * are ignored on read and null fields are left out on write.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.backupconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Data @NoArgsConstructor @AllArgsConstructor
@JsonPropertyOrder({
    "start",
    "stop"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveDetail implements Serializable
{

    @JsonProperty("start")
    private String start;
    @JsonProperty("stop")
    private String stop;
    // Fixed so serialized instances stay readable after recompiling the class.
    private final static long serialVersionUID = 8813558623189399548L;

    // Fluent setters change this instance and return it, so values can be chained after the
    // no-args constructor.
    public ArchiveDetail withStart(String start) {
        this.start = start;
        return this;
    }

    public ArchiveDetail withStop(String stop) {
        this.stop = stop;
        return this;
    }

}
