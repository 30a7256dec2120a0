/*
 * Type of a backup record's "database" property: an integer "id" and "repo-key", the latter bound
 * to repoKey. Unknown keys are skipped on read, null fields omitted on write, and the with*
 * methods mutate and return this instance for chaining.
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
    "id",
    "repo-key"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseDetail implements Serializable
{

    @JsonProperty("id")
    private Integer id;
    // Without this name Jackson would look for a "repoKey" key and leave the field null.
    @JsonProperty("repo-key")
    private Integer repoKey;
    // Fixed so serialized instances stay readable after recompiling the class.
    private final static long serialVersionUID = -5866393715887258683L;

    public DatabaseDetail withId(Integer id) {
        this.id = id;
        return this;
    }

    public DatabaseDetail withRepoKey(Integer repoKey) {
        this.repoKey = repoKey;
        return this;
    }

}
