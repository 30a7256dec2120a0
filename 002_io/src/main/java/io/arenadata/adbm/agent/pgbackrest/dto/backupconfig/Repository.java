/*
 * A Jackson-mapped size block nested in Info. Both fields are primitive longs, so a missing key
 * reads as 0, and NON_NULL never drops them. Once written, a 0 and an absent value therefore look
 * the same.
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
 * Size of one backup in the repository, and of its delta, in bytes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"delta", "size"})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Repository implements Serializable {

    @JsonProperty("delta")
    private long delta;
    @JsonProperty("size")
    private long size;

    @Serial
    private static final long serialVersionUID = -8060245287414871720L;
}
