/*
 * Maps the plugin's options section through Jackson: snake_case keys go through @JsonProperty, and
 * the others match by field name.
 */
package io.arenadata.adbm.agent.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * "options" section of the DDBoost plugin config YAML.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class DDboostPluginConfigOptions {
    private String hostname;
    private String username;
    private String password;
    @JsonProperty("storage_unit")
    private String storageUnit;
    private String directory;
    /**
     * Buffer sizes are Long rather than long, so an absent key stays null instead of becoming 0.
     */
    @JsonProperty("write_buffer_size")
    private Long writeBufferSize;
    @JsonProperty("read_buffer_size")
    private Long readBufferSize;
}
