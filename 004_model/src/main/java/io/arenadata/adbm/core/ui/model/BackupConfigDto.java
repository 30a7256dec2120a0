/*
 * Groups one backup configuration's option sections, storage settings and action data into a
 * single JSON object; each nested section starts as null and is omitted from output until set.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The no-argument constructor keeps the field defaults, such as the DRAFT status, while the
 * all-arguments constructor takes every field in declaration order and applies none of them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupConfig", description = "Backup Config")
@JsonTypeName("BackupConfig")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupConfigDto {

    private Integer id;

    private String stanzaName = "seg%c";

    private BackupGeneralOptionDto generalOps;

    private BackupTimeoutOptionDto timeoutOps;

    private BackupCompressionOptionDto compressionOps;

    private BackupRunOptionDto runOps;

    private BackupWorkspaceOptionDto workspaceOps;

    private BackupConfigStatusDto status = BackupConfigStatusDto.DRAFT;

    private StorageOptionsDto storageOps;

    private ActionDataDto actionData;
}
