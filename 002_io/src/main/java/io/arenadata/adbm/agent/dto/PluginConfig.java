/*
 * Abstract base holding a plugin executable path and options of a type chosen by each subclass.
 */
package io.arenadata.adbm.agent.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public abstract class PluginConfig<Options>  {
    /**
     * Serialized under the all-lowercase JSON key executablepath instead of the field name.
     */
    @JsonProperty("executablepath")
    private String executablePath;
    private Options options;
}
