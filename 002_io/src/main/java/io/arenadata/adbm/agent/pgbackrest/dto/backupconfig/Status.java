/*
 * A Jackson-mapped stanza status. code is a boxed Integer, so an absent code stays null and is
 * left out when written, which keeps it distinct from a real 0. lock is the nested Lock object.
 * Lombok supplies accessors, value equality and both constructors.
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
 * Stanza status of "info --output=json": code 0 is ok; lock tells which backup or restore runs and
 * how far it has come.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"code", "lock", "message"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Status implements Serializable {

    @JsonProperty("code")
    private Integer code;
    @JsonProperty("lock")
    private Lock lock;
    @JsonProperty("message")
    private String message;

    @Serial
    private static final long serialVersionUID = -1290857470526937409L;
}
