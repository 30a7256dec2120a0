/*
 * Maps the UI create request, wrapped together with the requesting user's name, onto a new backup
 * config row ready to be saved.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.core.dto.common.UsernameWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.springframework.stereotype.Component;

/**
 * A new draft backup config from the UI request: the option groups that the config row keeps.
 */
@Component
public class CreateBackupConfigRequestMapper {

    /**
     * Each option group is optional, and a null group leaves its fields at the entity's defaults.
     * A request with only a stanza name yields a row with just draft status, stanza, user and time
     * set.
     */
    public BackupConfigEntity toRight(UsernameWrapper<CreateBackupConfigRequestDto> wrapper) {
        CreateBackupConfigRequestDto request = wrapper.getValue();
        BackupConfigEntity backupConfig = new BackupConfigEntity();
        backupConfig.setStatus(BackupConfigStatus.DRAFT);
        backupConfig.setStanzaName(request.getStanzaName());
        backupConfig.setUsername(wrapper.getUsername());
        // Creation time is taken in UTC, independent of the server's zone.
        backupConfig.setCreateTime(LocalDateTime.now(ZoneOffset.UTC));
        if (request.getGeneralOps() != null) {
            // Boolean.TRUE.equals turns a null flag into false rather than failing on unboxing.
            backupConfig.setUseChecksums(Boolean.TRUE.equals(request.getGeneralOps().getUseChecksums()));
        }
        if (request.getTimeoutOps() != null) {
            backupConfig.setJobTimeout(request.getTimeoutOps().getJobTimeout());
        }
        if (request.getCompressionOps() != null) {
            if (request.getCompressionOps().getCompressType() != null) {
                // The UI enum is converted through its string value, so both enums must share the
                // same values; a null type is skipped while the level below is still copied.
                backupConfig.setCompressType(CompressType.fromValue(request.getCompressionOps().getCompressType().getValue()));
            }
            backupConfig.setCompressLevel(request.getCompressionOps().getCompressLevel());
        }
        if (request.getWorkspaceOps() != null) {
            backupConfig.setTmpDir(request.getWorkspaceOps().getTmpDir());
            backupConfig.setTmpPortBase(request.getWorkspaceOps().getTmpPortBase());
            backupConfig.setTmpProcessMax(request.getWorkspaceOps().getTmpProcessMax());
        }
        return backupConfig;
    }
}
