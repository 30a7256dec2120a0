/*
 * Builds and reads the YAML file that points the S3 storage plugin at its executable and bucket
 * settings. save first resolves the executable and fails before any file is written if it is
 * absent, then resolves the per-repository config path through LogicalBackupConfigurationService
 * and serializes an S3PluginConfig there. The absolute executable and config paths go back to the
 * caller as a JSON body inside a success response. getPluginConfig reads the same file back with
 * the same YAML mapper, so whatever createConfigFile writes must deserialize into S3PluginConfig.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.S3PluginConfigParameter;
import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.common.AdbmGrpcResponse;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.dto.S3PluginConfig;
import io.arenadata.adbm.agent.dto.S3PluginConfigOptions;
import io.arenadata.adbm.agent.service.config.LogicalBackupConfigurationService;
import io.arenadata.adbm.agent.service.operation.S3PluginConfigService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Writes the YAML config of the gpbackup S3 storage plugin, the twin of
 * DDboostPluginConfigServiceImpl: "s3_plugin_config.yaml" in the logical backup repository config
 * directory, naming the plugin executable (the given path, or gpbackup_s3_plugin in
 * adbm-agent.gp-plugin-directory) and its options.
 */
@Service
public class S3PluginConfigServiceImpl implements S3PluginConfigService {
    private static final Logger log = LoggerFactory.getLogger(S3PluginConfigServiceImpl.class);
    private static final String S3_PLUGIN_FILE = "gpbackup_s3_plugin";
    private static final String S3_PLUGIN_CONFIG_FILE = "s3_plugin_config.yaml";

    private final LogicalBackupConfigurationService logicalBackupConfigService;
    private final AdbmAgentProperties adbmAgentProperties;
    private final FutureExecutor futureExecutor;
    /**
     * The bean qualified "yamlMapper" is used for both writing and reading, so the file format on
     * disk is the one this mapper produces.
     */
    private final ObjectMapper yamlMapper;

    public S3PluginConfigServiceImpl(LogicalBackupConfigurationService logicalBackupConfigService,
                                     AdbmAgentProperties adbmAgentProperties,
                                     FutureExecutor futureExecutor,
                                     @Qualifier("yamlMapper") ObjectMapper yamlMapper) {
        this.logicalBackupConfigService = logicalBackupConfigService;
        this.adbmAgentProperties = adbmAgentProperties;
        this.futureExecutor = futureExecutor;
        this.yamlMapper = yamlMapper;
    }

    @Override
    public Future<AdbmGrpcResponse> save(SaveS3PluginConfigRequest request) {
        // The file-system work runs inside futureExecutor.tryExecuteBlocking, and the rest of the
        // chain maps or logs the future it returns.
        return futureExecutor.tryExecuteBlocking(() -> {
                    // Resolving the executable comes first: if it is missing, getS3PluginPath
                    // throws and no config file is created or overwritten.
                    Path executablePath = getS3PluginPath(request.getConfig());
                    Path configPath = getPluginConfigPath(request.getRepoConfigId());
                    // The plugin config records the absolute executable path, so a relative
                    // executablePath in the request becomes absolute against the agent's working
                    // directory.
                    createConfigFile(request.getConfig(), executablePath.toAbsolutePath().toString(), configPath);
                    return new JsonObject()
                            .put("executablePath", executablePath.toAbsolutePath().toString())
                            .put("configPath", configPath.toAbsolutePath().toString());
                })
                .map(response -> HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), response.encode(),
                        Collections.singletonList(String.format("save s3 plugin config %s", response.getString("configPath")))))
                .onFailure(error -> log.error("Failed to save s3 plugin config: " + error.getMessage()
                        + "; request headers: " + request.getHeaders(), error));
    }

    @Override
    public Path getPluginConfigPath(int repoConfigId) {
        // Every repository has exactly one plugin config, because the file name is fixed and only
        // the repository directory varies with repoConfigId.
        return logicalBackupConfigService.getLogicalBackupRepoConfigPath(repoConfigId).resolve(S3_PLUGIN_CONFIG_FILE);
    }

    @Override
    public S3PluginConfig getPluginConfig(String pluginConfigPath) {
        // Any IOException, including a missing file or YAML that does not map onto S3PluginConfig,
        // is rethrown unchecked with the path in the message.
        try (FileReader reader = new FileReader(pluginConfigPath, StandardCharsets.UTF_8)) {
            return yamlMapper.readValue(reader, S3PluginConfig.class);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read s3 plugin config file " + pluginConfigPath + ": " + e.getMessage());
        }
    }

    private Path getS3PluginPath(S3PluginConfigParameter config) {
        // StringUtils.isEmpty treats both null and "" as absent, so an unset protobuf string falls
        // back to the default plugin; for example, gp-plugin-directory "/opt/plugins" gives
        // "/opt/plugins/gpbackup_s3_plugin".
        Path pluginPath = StringUtils.isEmpty(config.getExecutablePath())
                ? Paths.get(adbmAgentProperties.getGpPluginDirectory()).resolve(S3_PLUGIN_FILE)
                : Paths.get(config.getExecutablePath());
        // Only existence is checked, not whether the file is executable.
        if (Files.exists(pluginPath)) {
            log.info("Got s3 plugin path: {}", pluginPath);
            return pluginPath;
        }
        throw new IllegalStateException(String.format("S3 plugin does not exist in the path: %s", pluginPath));
    }

    private void createConfigFile(S3PluginConfigParameter config, String executablePath, Path configFilePath) throws IOException {
        // The options are copied field by field from the request, including key and key secret,
        // which land in the YAML file as given.
        S3PluginConfig s3PluginConfig = new S3PluginConfig(executablePath,
                new S3PluginConfigOptions(config.getEndpoint(),
                        config.getRegion(),
                        config.getKey(),
                        config.getKeySecret(),
                        config.getBucket(),
                        config.getFolder()));
        // writeValue replaces an existing file but does not create missing parent directories, so
        // the repository config directory has to exist already.
        yamlMapper.writeValue(configFilePath.toFile(), s3PluginConfig);
        log.info("S3 plugin config has been saved successfully: {}", configFilePath);
    }
}
