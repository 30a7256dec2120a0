/*
 * Jackson-mapped holder for a lock state that pairs a backup and a restore process detail. Null
 * fields are left out when written, and unknown JSON keys are skipped when read.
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
@JsonPropertyOrder({"backup"})
@JsonIgnoreProperties(ignoreUnknown=true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Lock implements Serializable {


    @JsonProperty("backup")
    private ProcessDetail backup;
    // Only backup is named in @JsonPropertyOrder, so restore is written after it. It has no fluent
    // with-method and is set through the Lombok setter or constructor.
    @JsonProperty("restore")
    private ProcessDetail restore;

    @Serial
    private static final long serialVersionUID = 4201590162734886072L;

    // Sets backup on this same instance and returns it, so calls can be chained.
    public Lock withBackup(ProcessDetail backup) {
        this.backup = backup;
        return this;
    }

}
