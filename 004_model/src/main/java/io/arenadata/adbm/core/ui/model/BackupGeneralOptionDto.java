/*
 * Carries general backup settings as a JSON data object, with defaults for retention counts,
 * logging, bundling and feature flags; Jackson keeps these defaults for any property missing from
 * input when it builds the object through the no-argument constructor.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupGeneralOption", description = "General backup configuration")
@JsonTypeName("BackupGeneralOption")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupGeneralOptionDto {

    private Integer fullNum = 3;

    private Integer diffNum = 6;

    private Integer totalNum = 40;

    private FileLogLevelDto fileLogLevel = FileLogLevelDto.INFO;

    private String logPath = "/home/gpadmin/gpAdminLogs";

    /**
     * Bundle limit and bundle size each pair a number with its own unit enum, so each number is
     * read together with the unit field that follows it.
     */
    private Integer bundleLimit = 2;

    private BundleLimitUnitDto bundleLimitUnit = BundleLimitUnitDto.MB;

    private Integer bundleSize = 100;

    private BundleSizeUnitDto bundleSizeUnit = BundleSizeUnitDto.MB;

    private Boolean useBlockIncrementalBackup = false;

    private Boolean useChecksums = false;
}
