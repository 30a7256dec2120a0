/*
 * S3 plugin configuration contract: parses a config as PluginConfigService requires, saves one
 * from a request and resolves a config id to its path.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.dto.S3PluginConfig;
import io.vertx.core.Future;

import java.nio.file.Path;

public interface S3PluginConfigService extends PluginConfigService<S3PluginConfig> {

    Future<AdbmGrpcResponse> save(SaveS3PluginConfigRequest request);

    Path getPluginConfigPath(int configId);
}
