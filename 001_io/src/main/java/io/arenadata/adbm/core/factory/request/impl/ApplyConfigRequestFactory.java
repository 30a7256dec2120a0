/*
 * Decodes a backup config entity from the context's JSON and builds the ApplyBackupConfigRequest
 * from it: the config's own values go into the config and repository parameters, while compression
 * tuning, general options and timeouts come from freshly constructed UI option DTOs. Stanzas for
 * the context's segments are always added, temporary stanzas only when the config sets both a
 * temporary directory and a port base.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.BackupCompressionOption;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.BackupGeneralOption;
import ADBM.agent.BackupRepositoryOption;
import ADBM.agent.BackupTimeoutOption;
import ADBM.agent.LogLevelOption;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.ui.model.BackupCompressionOptionDto;
import io.arenadata.adbm.core.ui.model.BackupGeneralOptionDto;
import io.arenadata.adbm.core.ui.model.BackupTimeoutOptionDto;
import io.vertx.core.json.Json;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

/**
 * The pgBackRest configuration of a backup config (request data: the BackupConfigEntity) with the
 * stanzas of the host's segments, and their temporary stanzas when the config has a temporary
 * directory. The options a backup config does not store take the defaults of the UI's backup config
 * options.
 */
@Component
@RequiredArgsConstructor
public class ApplyConfigRequestFactory extends AbstractAgentRequestFactory {
    /**
     * Created once and only read here: their getter values serve as the defaults for every
     * request.
     */
    private static final BackupGeneralOptionDto GENERAL = new BackupGeneralOptionDto();
    private static final BackupTimeoutOptionDto TIMEOUTS = new BackupTimeoutOptionDto();
    private static final BackupCompressionOptionDto COMPRESSION = new BackupCompressionOptionDto();
    /**
     * Turns the config's storage wrapper into the protobuf storage message.
     */
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val config = Json.decodeValue(requestGeneratorContext.getRequest(), BackupConfigEntity.class);
        // valueOf by name needs the config's compress type to share its constant name with the
        // proto enum, else IllegalArgumentException; the same value fills both the config
        // parameter and the compression options.
        val compressType = BackupCompressionOption.BackupCompressionType.valueOf(config.getCompressType().name());
        // A missing compression level is sent as 0; the archive timeout below is handled the same
        // way.
        int compressLevel = Optional.ofNullable(config.getCompressLevel()).orElse(0);
        // The buffer size is held as a string and parsed with Integer.parseInt, so a non-numeric
        // value throws NumberFormatException; bundle limit unit names get an L prefix to match the
        // proto enum, so a unit named X maps to the constant LX.
        val builder = ApplyBackupConfigRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(config.getId())
                        .setRepoHash(config.getRepoHash())
                        .setCompressType(compressType)
                        .setCompressionLevel(compressLevel))
                .setRepositoryOps(BackupRepositoryOption.newBuilder()
                        .setStorage(backupRepositoryStorageMapper.toMessage(config.getBackupConfigStorageWrapper()))
                        .setArchiveTimeout(Optional.ofNullable(config.getArchiveTimeout()).orElse(0)))
                .setCompressionOps(BackupCompressionOption.newBuilder()
                        .setCompressionType(compressType)
                        .setLevel(compressLevel)
                        .setBufferSize(Integer.parseInt(COMPRESSION.getBufferSize().getValue()))
                        .setBufferSizeUnit(BackupCompressionOption.BufferSizeUnit.valueOf(COMPRESSION.getBufferSizeUnit().name()))
                        .setProcessMax(COMPRESSION.getProcessMax()))
                .setGeneralOps(BackupGeneralOption.newBuilder()
                        .setFullNum(GENERAL.getFullNum())
                        .setDiffNum(GENERAL.getDiffNum())
                        .setBundleLimit(GENERAL.getBundleLimit())
                        .setBundleLimitUnit(BackupGeneralOption.BundleLimitUnit.valueOf("L" + GENERAL.getBundleLimitUnit().name()))
                        .setBundleSize(GENERAL.getBundleSize())
                        .setBundleSizeUnit(BackupGeneralOption.BundleSizeUnit.valueOf(GENERAL.getBundleSizeUnit().name()))
                        .setUseBlockIncrementalBackup(GENERAL.getUseBlockIncrementalBackup())
                        .setFileLogLevel(LogLevelOption.newBuilder().setLogLevel(LogLevelOption.LogLevel.valueOf(GENERAL.getFileLogLevel().name())))
                        .setFileLogPath(GENERAL.getLogPath()))
                .addTimeoutOps(timeout(BackupTimeoutOption.TimeoutType.DB, TIMEOUTS.getDbTimeout()))
                .addTimeoutOps(timeout(BackupTimeoutOption.TimeoutType.PROTOCOL, TIMEOUTS.getProtocolTimeout()))
                .addTimeoutOps(timeout(BackupTimeoutOption.TimeoutType.IO, TIMEOUTS.getIoTimeout()))
                .addAllStanza(getStanzaList(config.getStanzaName(), headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations()));
        // Both values must be set; with either null no temporary stanzas are added. Both stanza
        // lists use the timeline id from the headers, not from the context.
        if (config.getTmpDir() != null && config.getTmpPortBase() != null) {
            builder.addAllTempStanza(getTempStanzaList(config.getStanzaName(), headers.getTimelineId(),
                    requestGeneratorContext.getSegmentConfigurations(), config.getTmpPortBase(), config.getTmpDir()));
        }
        return builder.build();
    }

    /**
     * Builds one timeout option in milliseconds; the DB, protocol and IO timeouts are added in
     * that order.
     */
    private static BackupTimeoutOption timeout(BackupTimeoutOption.TimeoutType type, int timeoutMs) {
        return BackupTimeoutOption.newBuilder().setTimeoutType(type).setTimeoutMs(timeoutMs).build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.APPLY_CONFIG;
    }
}
