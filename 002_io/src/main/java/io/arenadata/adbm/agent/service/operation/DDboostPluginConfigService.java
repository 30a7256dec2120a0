/*
 * DDboost plugin configuration contract: parses a config as PluginConfigService requires, saves
 * one from a request and resolves a config id to its file path.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.dto.DDboostPluginConfig;
import io.vertx.core.Future;

import java.nio.file.Path;

public interface DDboostPluginConfigService extends PluginConfigService<DDboostPluginConfig> {

    Future<AdbmGrpcResponse> save(SaveDDboostPluginConfigRequest request);

    Path getPluginConfigPath(int configId);
}
