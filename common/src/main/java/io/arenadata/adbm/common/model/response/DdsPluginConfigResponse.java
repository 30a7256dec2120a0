/*
 * Two file paths returned by an agent, held in a Lombok data object with both constructors.
 */
package io.arenadata.adbm.common.model.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where an agent put the DDBoost storage plugin and its configuration.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DdsPluginConfigResponse {
    private String executablePath;
    private String configPath;
}
