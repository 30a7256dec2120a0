/*
 * A Jackson-mapped archive entry of pgBackRest stanza info: nulls are left out when written,
 * unknown keys are ignored when read, and properties are written in alphabetical order. Lombok
 * gives getters, setters, value equality and both constructors, the all-args one taking database,
 * id, max and min in that order.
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
 * WAL archive range of one database (history) of a stanza: the first and last WAL segment kept.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"database", "id", "max", "min"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Archive implements Serializable {

    @JsonProperty("database")
    private Database database;
    @JsonProperty("id")
    private String id;
    @JsonProperty("max")
    private String max;
    @JsonProperty("min")
    private String min;

    @Serial
    private static final long serialVersionUID = 5020405374216470528L;
}
