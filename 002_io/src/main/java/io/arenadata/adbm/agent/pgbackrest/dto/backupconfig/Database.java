/*
 * Binds a JSON object with an integer "id" and "repo-key", mapping the hyphenated key to repoKey;
 * unknown keys are skipped on read and nulls omitted on write. The with* methods mutate and return
 * this instance for chaining.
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
public class Database implements Serializable
{

    @JsonProperty("id")
    private Integer id;
    // The explicit name is needed because the JSON key contains a hyphen that the field name
    // cannot.
    @JsonProperty("repo-key")
    private Integer repoKey;
    private final static long serialVersionUID = 8314972097817288685L;

    // Integer wrappers let a missing id or repo-key stay null instead of becoming 0.
    public Database withId(Integer id) {
        this.id = id;
        return this;
    }

    public Database withRepoKey(Integer repoKey) {
        this.repoKey = repoKey;
        return this;
    }

}
