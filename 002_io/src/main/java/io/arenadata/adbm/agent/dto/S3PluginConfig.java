/*
 * Binds PluginConfig to S3 options, adding a no-args constructor and one that forwards both values
 * to the parent.
 */
package io.arenadata.adbm.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class S3PluginConfig extends PluginConfig<S3PluginConfigOptions> {
    public S3PluginConfig(String executablePath, S3PluginConfigOptions s3PluginConfigOptions) {
        super(executablePath, s3PluginConfigOptions);
    }
}
