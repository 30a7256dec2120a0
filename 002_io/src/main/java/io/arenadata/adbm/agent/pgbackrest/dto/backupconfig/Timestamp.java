/*
 * A Jackson-mapped start/stop pair of one backup. Both fields are primitive longs, so a missing
 * key reads as 0 and is always written. The duration in seconds is stop minus start; e.g. start
 * 1000 and stop 1600 give 600.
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
 * Start and stop of one backup, in epoch seconds as pgBackRest prints them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"start", "stop"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Timestamp implements Serializable {

    @JsonProperty("start")
    private long start;
    @JsonProperty("stop")
    private long stop;

    @Serial
    private static final long serialVersionUID = 6357469404127387652L;
}
