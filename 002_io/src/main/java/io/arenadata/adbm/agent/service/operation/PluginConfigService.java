/*
 * Generic contract for turning a plugin configuration string into a typed configuration object.
 */
package io.arenadata.adbm.agent.service.operation;

public interface PluginConfigService<PluginConfig> {

    PluginConfig getPluginConfig(String pluginConfig);
}
