/*
 * Mutable parameter holder for creating a backup; every field is a wrapper or reference type, so
 * an unset option stays null and the NON_NULL rule leaves it out of the JSON.
 */
package io.arenadata.adbm.cli.dto.file;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.arenadata.adbm.api.backup.logical.model.CompressionTypeDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The all-args constructor takes the fields in declaration order, so reordering or inserting
 * fields changes its parameter order for every positional caller.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupCreateParams {

    private String backupDir;

    private Integer compressionLevel;

    private CompressionTypeDto compressionType;

    private Integer copyQueueSize;

    private Integer jobs;

    private String pluginConfig;

    private List<String> excludeSchema;

    private List<String> excludeTable;

    private String excludeSchemaFile;

    private String excludeTableFile;

    private List<String> includeSchema;

    private List<String> includeTable;

    private String includeSchemaFile;

    private String includeTableFile;

    /**
     * Lombok names wrapper Boolean accessors getIsDataOnly/setIsDataOnly, so Jackson keeps the
     * "is" prefix in property names such as isDataOnly.
     */
    private Boolean isDataOnly;

    private Boolean isDebug;

    private Boolean isIncremental;

    private Boolean isWithoutGlobals;

    private Boolean isLeafPartitionData;

    private Boolean isMetadataOnly;

    private Boolean isNoCompression;

    private Boolean isNoInherits;

    private Boolean isNoHistory;

    private Boolean isQuiet;

    private Boolean isSingleDataFile;

    private Boolean isVerbose;

    private Boolean isVersion;

    private Boolean isWithStats;

    private Boolean isMultiFormatBackups;

}
