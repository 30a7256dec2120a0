/*
 * Holds restore options as a mutable bean that Lombok fills with accessors, equals, hashCode,
 * toString, an all-fields constructor and a no-argument constructor; Jackson serialization skips
 * any field left null.
 */
package io.arenadata.adbm.cli.dto.file;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreParams {
    private String backupDir;
    /**
     * Numeric options are boxed Integers, so an unset value stays null and is dropped from JSON
     * rather than written as zero.
     */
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
    private String redirectSchema;
    private String redirectDb;
    /**
     * Boolean flags are boxed too, so null (unset and omitted) stays distinct from an explicit
     * false, which is still written.
     */
    private Boolean isDataOnly;
    private Boolean isDebug;
    private Boolean isIncremental;
    private Boolean isMetadataOnly;
    private Boolean isNoCompression;
    private Boolean isNoInherits;
    private Boolean isNoHistory;
    private Boolean isQuiet;
    private Boolean isVerbose;
    private Boolean isVersion;
    private Boolean isWithStats;
    private Boolean isCreateDb;
    private Boolean isTruncateTable;
    private Boolean isResizeCluster;
    private Boolean isOnErrorContinue;
    private Boolean isWithGlobals;
    private Boolean isRunAnalyze;
}
