/*
 * Writes a YAML config file for a backup plugin into a repo config's directory, and reads such
 * files back. save does the blocking work through futureExecutor. It resolves the plugin
 * executable (the request's path, or a fixed file name in the agent's plugin directory) and fails
 * if that file is missing. It then writes the request's connection options together with that
 * executable path to dds_plugin_config.yaml. The reply holds both absolute paths as JSON inside a
 * success gRPC response. getPluginConfigPath and getPluginConfig locate and parse the same file
 * for callers such as the backup deletion service.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.common.AdbmGrpcResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.dto.DDboostPluginConfig;
import io.arenadata.adbm.agent.dto.DDboostPluginConfigOptions;
import io.arenadata.adbm.agent.service.config.LogicalBackupConfigurationService;
import io.arenadata.adbm.agent.service.operation.DDboostPluginConfigService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.model.response.DdsPluginConfigResponse;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.json.Json;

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

@Service
public class DDboostPluginConfigServiceImpl implements DDboostPluginConfigService {
    private static final Logger log = LoggerFactory.getLogger(DDboostPluginConfigServiceImpl.class);
    /**
     * Default executable file name, looked up in the agent's plugin directory when the request
     * gives no executable path.
     */
    private static final String DDS_PLUGIN_FILE = "adb_ddp_plugin";
    /**
     * The same file name is used when saving and when locating the file later, so changing it
     * means getPluginConfigPath no longer finds files saved earlier.
     */
    private static final String DDS_PLUGIN_CONFIG_FILE = "dds_plugin_config.yaml";

    private final LogicalBackupConfigurationService logicalBackupConfigService;
    private final AdbmAgentProperties adbmAgentProperties;
    private final FutureExecutor futureExecutor;
    /**
     * The qualified mapper is used both to write and to read the config file, so both sides share
     * one format.
     */
    private final ObjectMapper yamlMapper;

    public DDboostPluginConfigServiceImpl(LogicalBackupConfigurationService logicalBackupConfigService,
                                          AdbmAgentProperties adbmAgentProperties,
                                          FutureExecutor futureExecutor,
                                          @Qualifier("yamlMapper") ObjectMapper yamlMapper) {
        this.logicalBackupConfigService = logicalBackupConfigService;
        this.adbmAgentProperties = adbmAgentProperties;
        this.futureExecutor = futureExecutor;
        this.yamlMapper = yamlMapper;
    }

    @Override
    public Future<AdbmGrpcResponse> save(SaveDDboostPluginConfigRequest request) {
        // The path check and the file write both touch the disk, so they run inside
        // tryExecuteBlocking. The check comes first, so no config is ever written for a missing
        // executable. Any exception thrown inside is logged and fails the returned future.
        return Future.future(promise ->
                futureExecutor.tryExecuteBlocking(() -> {
                    Path executablePath = getDDSPluginPath(request);
                    Path configPath = createConfig(request, executablePath);
                    return new DdsPluginConfigResponse(executablePath.toAbsolutePath().toString(), configPath.toAbsolutePath().toString());
                }).onSuccess(response -> promise.complete(
                        HandleResponseUtil.buildSuccessGrpcResponse(
                                request.getHeaders(),
                                Json.encode(response),
                                Collections.singletonList(String.format("save ddboost config %s", request.getRepoConfigId())))))
                    .onFailure(error -> {
                        log.error("Failed to save ddboost plugin config: " + error.getMessage() +
                                "; request headers: " + request.getHeaders(), error);
                        promise.fail(error);
                    })
        );
    }

    @Override
    public Path getPluginConfigPath(int repoConfigId) {
        // Resolves to <repo config dir>/dds_plugin_config.yaml; the directory comes from
        // logicalBackupConfigService and is not created here.
        Path repoConfigPath = logicalBackupConfigService.getLogicalBackupRepoConfigPath(repoConfigId);
        return repoConfigPath.resolve(DDS_PLUGIN_CONFIG_FILE);
    }

    @Override
    public DDboostPluginConfig getPluginConfig(String pluginConfigPath) {
        try {
            // The whole file is read into DDboostPluginConfig. Read or parse errors arrive as
            // IOException and are rethrown unchecked, with a message naming the path.
            return yamlMapper.readValue(new FileReader(pluginConfigPath, StandardCharsets.UTF_8), DDboostPluginConfig.class);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read ddboost plugin config file " + pluginConfigPath + ": " + e.getMessage());
        }
    }


    private Path createConfig(SaveDDboostPluginConfigRequest request, Path executablePath) {
        Path ddsConfigFilePath = getPluginConfigPath(request.getRepoConfigId());
        // The executable path is stored in absolute form, so the saved config does not depend on
        // the working directory of whatever process reads it.
        createConfigFile(request, executablePath.toAbsolutePath().toString(), ddsConfigFilePath);
        return ddsConfigFilePath;
    }

    protected Path getDDSPluginPath(SaveDDboostPluginConfigRequest request) {
        Path ddsPluginPath;
        // A null or empty executable path in the request selects the default; e.g. plugin
        // directory /opt/plugins gives /opt/plugins/adb_ddp_plugin.
        if (StringUtils.isEmpty(request.getConfig().getExecutablePath())) {
            Path gpPluginDirectory = Paths.get(adbmAgentProperties.getGpPluginDirectory());
            ddsPluginPath = gpPluginDirectory.resolve(DDS_PLUGIN_FILE);
        } else {
            ddsPluginPath = Paths.get(request.getConfig().getExecutablePath());
        }

        // Only existence is checked. A missing file raises IllegalStateException, which fails save
        // before any config is written.
        if (Files.exists(ddsPluginPath)) {
            log.info("Got ddboost plugin path: {}", ddsPluginPath);
            return ddsPluginPath;
        }
        throw new IllegalStateException(String.format("DDBoost plugin does not exist in the path: %s", ddsPluginPath));
    }

    private void createConfigFile(SaveDDboostPluginConfigRequest request, String executablePath, Path configFilePath) {
        try {
            // The options copy the request's connection fields, the password included, in
            // constructor order.
            DDboostPluginConfig dDboostPluginConfig = new DDboostPluginConfig(
                    executablePath,
                    new DDboostPluginConfigOptions(request.getConfig().getHostname(),
                            request.getConfig().getUsername(),
                            request.getConfig().getPassword(),
                            request.getConfig().getStorageUnit(),
                            request.getConfig().getDirectory(),
                            request.getConfig().getWriteBufferSize(),
                            request.getConfig().getReadBufferSize()
                    )
            );
            // writeValue replaces any existing file at this path, so saving again for the same
            // repo config id overwrites the previous config.
            yamlMapper.writeValue(configFilePath.toFile(), dDboostPluginConfig);
            log.info("DDboost plugin config has been saved successfully: {}", configFilePath);
        } catch (IOException e) {
            String errMsg = String.format("Failed to create ddboost plugin config file in path %s", configFilePath);
            log.error(errMsg, e);
            // The I/O failure is wrapped with the target path, so the save future fails with a
            // message naming the file.
            throw new RuntimeException(errMsg, e);
        }
    }
}
