/*
 * Binds PluginConfig to DDboost options, adding a no-args constructor and one that forwards the
 * path and options to the parent.
 */
package io.arenadata.adbm.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class DDboostPluginConfig extends PluginConfig<DDboostPluginConfigOptions>{
    public DDboostPluginConfig(String executablePath, DDboostPluginConfigOptions ddboostPluginConfigOptions) {
        super(executablePath, ddboostPluginConfigOptions);
    }
}
