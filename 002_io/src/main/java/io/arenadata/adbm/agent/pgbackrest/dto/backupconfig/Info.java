/*
 * A Jackson-mapped info block of one pgBackRest backup. delta and size are primitive longs, so
 * absent keys read as 0 and are always written. repository is an object that is dropped from
 * output when null. Lombok supplies accessors, equality and both constructors.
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
 * Sizes of one backup in bytes: size and delta of the database, repository the sizes as stored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"delta", "repository", "size"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Info implements Serializable {

    @JsonProperty("delta")
    private long delta;
    @JsonProperty("repository")
    private Repository repository;
    @JsonProperty("size")
    private long size;

    @Serial
    private static final long serialVersionUID = 3155104738326962470L;
}
