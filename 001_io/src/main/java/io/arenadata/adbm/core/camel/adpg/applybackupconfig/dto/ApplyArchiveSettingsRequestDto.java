/*
 * Mutable Lombok holder that can be filled through its builder or either constructor.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto;

import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request data of the ADPG apply-archive-settings call; null commands are left unchanged.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ApplyArchiveSettingsRequestDto {
    private String archiveCommand;
    private String restoreCommand;
    /**
     * Uses the mode enum of the generated gRPC request type, so its values are those of the agent
     * model.
     */
    private AdpgcAgentModel.ApplyArchiveSettingsRequest.ArchiveMode archiveMode;
}
