/*
 * Top-level request for creating a backup config, grouping the general, timeout, compression,
 * workspace and storage option objects under one stanza name. Only the stanza name has a default
 * here. Each option object stays null unless the JSON supplies it, and NON_NULL then leaves it out
 * on output.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "CreateBackupConfigRequest", description = "CreateBackupConfigRequest")
@JsonTypeName("CreateBackupConfigRequest")
public class CreateBackupConfigRequestDto {

    /**
     * Set to "seg" unless the request names another stanza.
     */
    private String stanzaName = "seg";
    private BackupGeneralOptionDto generalOps;
    /**
     * The nested defaults such as a 30-minute dbTimeout apply only when this object is present; an
     * absent timeoutOps stays null.
     */
    private BackupTimeoutOptionDto timeoutOps;
    private BackupCompressionOptionDto compressionOps;
    private BackupWorkspaceOptionDto workspaceOps;
    private StorageOptionsDto storageOps;
}
