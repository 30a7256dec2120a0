/*
 * Holds the full set of backup settings as a mutable JSON bean. It has thirteen value fields for
 * compression, copy queue size, job count, plugin config and schema/table include and exclude
 * lists or file names, plus fourteen Boolean flags. Jackson fills it through the no-argument
 * constructor and the setters, and writes it through the @JsonProperty getters, skipping any null
 * property. equals, hashCode and toString all walk the same twenty-seven fields in declaration
 * order, so a new field must be added to each of them and to the all-arguments constructor to keep
 * them consistent.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Null properties are left out of serialized JSON, so an unset integer, string or list never
 * appears as an explicit null. The Boolean flags below start as false, so each one is written
 * unless a caller sets it to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)

public class BackupConfigParamsDetailsDto {

    private Integer compressionLevel;

    /**
     * Compared with its own equals through Objects.equals and printed with its own toString
     * through toIndentedString.
     */
    private CompressionTypeDto compressionType;

    private Integer copyQueueSize;

    private Integer jobs;

    private String pluginConfig;

    /**
     * Lists are held by reference as passed in; the constructor, setter and getter make no copy,
     * so changes to the caller's list show up here and in equals, hashCode and toString.
     */
    private List<String> excludeSchema;

    private List<String> excludeTable;

    /**
     * The file-name strings are kept separately from the matching lists; nothing in this class
     * checks whether a list, its file, both or neither is set.
     */
    private String excludeSchemaFile;

    private String excludeTableFile;

    private List<String> includeSchema;

    private List<String> includeTable;

    private String includeSchemaFile;

    private String includeTableFile;

    /**
     * Every flag defaults to false when the no-argument constructor is used, so a JSON body that
     * omits a flag deserializes with it off rather than null. The all-arguments constructor
     * overwrites these defaults with whatever it is given, including null.
     */
    private Boolean isDataOnly = false;

    private Boolean isDebug = false;

    private Boolean isIncremental = false;

    private Boolean isWithoutGlobals = false;

    private Boolean isLeafPartitionData = false;

    private Boolean isMetadataOnly = false;

    private Boolean isNoCompression = false;

    private Boolean isNoInherits = false;

    private Boolean isNoHistory = false;

    private Boolean isSingleDataFile = false;

    private Boolean isWithStats = false;

    private Boolean isMultiFormatBackups = false;

    private Boolean isQuiet = false;

    private Boolean isVerbose = false;

    /**
     * Leaves integers, strings and lists null and all fourteen flags false; Jackson uses this
     * constructor and then calls a setter for each property present in the input.
     */
    public BackupConfigParamsDetailsDto() {
    }

    /**
     * Arguments follow field declaration order: the thirteen value fields, then the fourteen
     * flags. Because many neighbours share the type Boolean, swapping two of them compiles
     * silently. A null flag argument replaces the false default and is then dropped from JSON
     * output.
     */
    public BackupConfigParamsDetailsDto(Integer compressionLevel, CompressionTypeDto compressionType, Integer copyQueueSize, Integer jobs, String pluginConfig, List<String> excludeSchema, List<String> excludeTable, String excludeSchemaFile, String excludeTableFile, List<String> includeSchema, List<String> includeTable, String includeSchemaFile, String includeTableFile,
                                        Boolean isDataOnly, Boolean isDebug, Boolean isIncremental, Boolean isWithoutGlobals, Boolean isLeafPartitionData, Boolean isMetadataOnly, Boolean isNoCompression, Boolean isNoInherits, Boolean isNoHistory, Boolean isSingleDataFile, Boolean isWithStats, Boolean isMultiFormatBackups, Boolean isQuiet, Boolean isVerbose) {
        this.compressionLevel = compressionLevel;
        this.compressionType = compressionType;
        this.copyQueueSize = copyQueueSize;
        this.jobs = jobs;
        this.pluginConfig = pluginConfig;
        this.excludeSchema = excludeSchema;
        this.excludeTable = excludeTable;
        this.excludeSchemaFile = excludeSchemaFile;
        this.excludeTableFile = excludeTableFile;
        this.includeSchema = includeSchema;
        this.includeTable = includeTable;
        this.includeSchemaFile = includeSchemaFile;
        this.includeTableFile = includeTableFile;
        this.isDataOnly = isDataOnly;
        this.isDebug = isDebug;
        this.isIncremental = isIncremental;
        this.isWithoutGlobals = isWithoutGlobals;
        this.isLeafPartitionData = isLeafPartitionData;
        this.isMetadataOnly = isMetadataOnly;
        this.isNoCompression = isNoCompression;
        this.isNoInherits = isNoInherits;
        this.isNoHistory = isNoHistory;
        this.isSingleDataFile = isSingleDataFile;
        this.isWithStats = isWithStats;
        this.isMultiFormatBackups = isMultiFormatBackups;
        this.isQuiet = isQuiet;
        this.isVerbose = isVerbose;
    }

    /**
     * The explicit name fixes the JSON key, so renaming the getter does not change the wire
     * format; the same holds for every annotated getter below, while the unannotated setters are
     * matched to properties by their setX names.
     */
    @JsonProperty("compressionLevel")
    public Integer getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(Integer compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    @JsonProperty("compressionType")
    public CompressionTypeDto getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(CompressionTypeDto compressionType) {
        this.compressionType = compressionType;
    }

    @JsonProperty("copyQueueSize")
    public Integer getCopyQueueSize() {
        return copyQueueSize;
    }

    public void setCopyQueueSize(Integer copyQueueSize) {
        this.copyQueueSize = copyQueueSize;
    }

    @JsonProperty("jobs")
    public Integer getJobs() {
        return jobs;
    }

    public void setJobs(Integer jobs) {
        this.jobs = jobs;
    }

    @JsonProperty("pluginConfig")
    public String getPluginConfig() {
        return pluginConfig;
    }

    public void setPluginConfig(String pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object's state and
     * its hash code.
     */
    @JsonProperty("excludeSchema")
    public List<String> getExcludeSchema() {
        return excludeSchema;
    }

    public void setExcludeSchema(List<String> excludeSchema) {
        this.excludeSchema = excludeSchema;
    }

    @JsonProperty("excludeTable")
    public List<String> getExcludeTable() {
        return excludeTable;
    }

    public void setExcludeTable(List<String> excludeTable) {
        this.excludeTable = excludeTable;
    }

    @JsonProperty("excludeSchemaFile")
    public String getExcludeSchemaFile() {
        return excludeSchemaFile;
    }

    public void setExcludeSchemaFile(String excludeSchemaFile) {
        this.excludeSchemaFile = excludeSchemaFile;
    }

    @JsonProperty("excludeTableFile")
    public String getExcludeTableFile() {
        return excludeTableFile;
    }

    public void setExcludeTableFile(String excludeTableFile) {
        this.excludeTableFile = excludeTableFile;
    }

    @JsonProperty("includeSchema")
    public List<String> getIncludeSchema() {
        return includeSchema;
    }

    public void setIncludeSchema(List<String> includeSchema) {
        this.includeSchema = includeSchema;
    }

    @JsonProperty("includeTable")
    public List<String> getIncludeTable() {
        return includeTable;
    }

    public void setIncludeTable(List<String> includeTable) {
        this.includeTable = includeTable;
    }

    @JsonProperty("includeSchemaFile")
    public String getIncludeSchemaFile() {
        return includeSchemaFile;
    }

    public void setIncludeSchemaFile(String includeSchemaFile) {
        this.includeSchemaFile = includeSchemaFile;
    }

    @JsonProperty("includeTableFile")
    public String getIncludeTableFile() {
        return includeTableFile;
    }

    public void setIncludeTableFile(String includeTableFile) {
        this.includeTableFile = includeTableFile;
    }

    /**
     * Yields false by default and null only if a caller stored null; unboxing the result into a
     * boolean throws NullPointerException in that case.
     */
    @JsonProperty("isDataOnly")
    public Boolean getIsDataOnly() {
        return isDataOnly;
    }

    /**
     * Accepts null, which makes the instance unequal to one holding false and hides the property
     * from serialized output.
     */
    public void setIsDataOnly(Boolean isDataOnly) {
        this.isDataOnly = isDataOnly;
    }

    @JsonProperty("isDebug")
    public Boolean getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(Boolean isDebug) {
        this.isDebug = isDebug;
    }

    @JsonProperty("isIncremental")
    public Boolean getIsIncremental() {
        return isIncremental;
    }

    public void setIsIncremental(Boolean isIncremental) {
        this.isIncremental = isIncremental;
    }

    @JsonProperty("isWithoutGlobals")
    public Boolean getIsWithoutGlobals() {
        return isWithoutGlobals;
    }

    public void setIsWithoutGlobals(Boolean isWithoutGlobals) {
        this.isWithoutGlobals = isWithoutGlobals;
    }

    @JsonProperty("isLeafPartitionData")
    public Boolean getIsLeafPartitionData() {
        return isLeafPartitionData;
    }

    public void setIsLeafPartitionData(Boolean isLeafPartitionData) {
        this.isLeafPartitionData = isLeafPartitionData;
    }

    @JsonProperty("isMetadataOnly")
    public Boolean getIsMetadataOnly() {
        return isMetadataOnly;
    }

    public void setIsMetadataOnly(Boolean isMetadataOnly) {
        this.isMetadataOnly = isMetadataOnly;
    }

    @JsonProperty("isNoCompression")
    public Boolean getIsNoCompression() {
        return isNoCompression;
    }

    public void setIsNoCompression(Boolean isNoCompression) {
        this.isNoCompression = isNoCompression;
    }

    @JsonProperty("isNoInherits")
    public Boolean getIsNoInherits() {
        return isNoInherits;
    }

    public void setIsNoInherits(Boolean isNoInherits) {
        this.isNoInherits = isNoInherits;
    }

    @JsonProperty("isNoHistory")
    public Boolean getIsNoHistory() {
        return isNoHistory;
    }

    public void setIsNoHistory(Boolean isNoHistory) {
        this.isNoHistory = isNoHistory;
    }

    @JsonProperty("isSingleDataFile")
    public Boolean getIsSingleDataFile() {
        return isSingleDataFile;
    }

    public void setIsSingleDataFile(Boolean isSingleDataFile) {
        this.isSingleDataFile = isSingleDataFile;
    }

    @JsonProperty("isWithStats")
    public Boolean getIsWithStats() {
        return isWithStats;
    }

    public void setIsWithStats(Boolean isWithStats) {
        this.isWithStats = isWithStats;
    }

    @JsonProperty("isMultiFormatBackups")
    public Boolean getIsMultiFormatBackups() {
        return isMultiFormatBackups;
    }

    public void setIsMultiFormatBackups(Boolean isMultiFormatBackups) {
        this.isMultiFormatBackups = isMultiFormatBackups;
    }

    @JsonProperty("isQuiet")
    public Boolean getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(Boolean isQuiet) {
        this.isQuiet = isQuiet;
    }

    @JsonProperty("isVerbose")
    public Boolean getIsVerbose() {
        return isVerbose;
    }

    public void setIsVerbose(Boolean isVerbose) {
        this.isVerbose = isVerbose;
    }

    /**
     * Two instances are equal only when all twenty-seven fields match by Objects.equals, which
     * treats two nulls as equal. A null flag and a false flag differ, so an instance built with
     * isDebug null is not equal to a freshly constructed one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain one, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BackupConfigParamsDetailsDto backupConfigParamsDetails = (BackupConfigParamsDetailsDto) o;
        // Lists compare element by element in order, so excludeSchema values [a, b] and [b, a]
        // make two instances unequal.
        return Objects.equals(this.compressionLevel, backupConfigParamsDetails.compressionLevel) &&
                Objects.equals(this.compressionType, backupConfigParamsDetails.compressionType) &&
                Objects.equals(this.copyQueueSize, backupConfigParamsDetails.copyQueueSize) &&
                Objects.equals(this.jobs, backupConfigParamsDetails.jobs) &&
                Objects.equals(this.pluginConfig, backupConfigParamsDetails.pluginConfig) &&
                Objects.equals(this.excludeSchema, backupConfigParamsDetails.excludeSchema) &&
                Objects.equals(this.excludeTable, backupConfigParamsDetails.excludeTable) &&
                Objects.equals(this.excludeSchemaFile, backupConfigParamsDetails.excludeSchemaFile) &&
                Objects.equals(this.excludeTableFile, backupConfigParamsDetails.excludeTableFile) &&
                Objects.equals(this.includeSchema, backupConfigParamsDetails.includeSchema) &&
                Objects.equals(this.includeTable, backupConfigParamsDetails.includeTable) &&
                Objects.equals(this.includeSchemaFile, backupConfigParamsDetails.includeSchemaFile) &&
                Objects.equals(this.includeTableFile, backupConfigParamsDetails.includeTableFile) &&
                Objects.equals(this.isDataOnly, backupConfigParamsDetails.isDataOnly) &&
                Objects.equals(this.isDebug, backupConfigParamsDetails.isDebug) &&
                Objects.equals(this.isIncremental, backupConfigParamsDetails.isIncremental) &&
                Objects.equals(this.isWithoutGlobals, backupConfigParamsDetails.isWithoutGlobals) &&
                Objects.equals(this.isLeafPartitionData, backupConfigParamsDetails.isLeafPartitionData) &&
                Objects.equals(this.isMetadataOnly, backupConfigParamsDetails.isMetadataOnly) &&
                Objects.equals(this.isNoCompression, backupConfigParamsDetails.isNoCompression) &&
                Objects.equals(this.isNoInherits, backupConfigParamsDetails.isNoInherits) &&
                Objects.equals(this.isNoHistory, backupConfigParamsDetails.isNoHistory) &&
                Objects.equals(this.isSingleDataFile, backupConfigParamsDetails.isSingleDataFile) &&
                Objects.equals(this.isWithStats, backupConfigParamsDetails.isWithStats) &&
                Objects.equals(this.isMultiFormatBackups, backupConfigParamsDetails.isMultiFormatBackups) &&
                Objects.equals(this.isQuiet, backupConfigParamsDetails.isQuiet) &&
                Objects.equals(this.isVerbose, backupConfigParamsDetails.isVerbose);
    }

    /**
     * Hashes the same fields in the same order that equals compares, so equal instances get equal
     * hashes. Mutating a held list after putting the object into a hash-based collection changes
     * its hash, and the collection can then no longer find the entry.
     */
    @Override
    public int hashCode() {
        return Objects.hash(compressionLevel, compressionType, copyQueueSize, jobs, pluginConfig, excludeSchema, excludeTable, excludeSchemaFile, excludeTableFile, includeSchema, includeTable, includeSchemaFile, includeTableFile, isDataOnly, isDebug, isIncremental, isWithoutGlobals, isLeafPartitionData, isMetadataOnly, isNoCompression, isNoInherits, isNoHistory, isSingleDataFile, isWithStats, isMultiFormatBackups, isQuiet, isVerbose);
    }

    /**
     * Builds a multi-line dump with one "name: value" line per field in declaration order, wrapped
     * in "class BackupConfigParamsDetailsDto {" and "}". Each value goes through toIndentedString
     * so nested multi-line values stay indented.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupConfigParamsDetailsDto {\n");
        sb.append("    compressionLevel: ").append(toIndentedString(compressionLevel)).append("\n");
        sb.append("    compressionType: ").append(toIndentedString(compressionType)).append("\n");
        sb.append("    copyQueueSize: ").append(toIndentedString(copyQueueSize)).append("\n");
        sb.append("    jobs: ").append(toIndentedString(jobs)).append("\n");
        sb.append("    pluginConfig: ").append(toIndentedString(pluginConfig)).append("\n");
        sb.append("    excludeSchema: ").append(toIndentedString(excludeSchema)).append("\n");
        sb.append("    excludeTable: ").append(toIndentedString(excludeTable)).append("\n");
        sb.append("    excludeSchemaFile: ").append(toIndentedString(excludeSchemaFile)).append("\n");
        sb.append("    excludeTableFile: ").append(toIndentedString(excludeTableFile)).append("\n");
        sb.append("    includeSchema: ").append(toIndentedString(includeSchema)).append("\n");
        sb.append("    includeTable: ").append(toIndentedString(includeTable)).append("\n");
        sb.append("    includeSchemaFile: ").append(toIndentedString(includeSchemaFile)).append("\n");
        sb.append("    includeTableFile: ").append(toIndentedString(includeTableFile)).append("\n");
        sb.append("    isDataOnly: ").append(toIndentedString(isDataOnly)).append("\n");
        sb.append("    isDebug: ").append(toIndentedString(isDebug)).append("\n");
        sb.append("    isIncremental: ").append(toIndentedString(isIncremental)).append("\n");
        sb.append("    isWithoutGlobals: ").append(toIndentedString(isWithoutGlobals)).append("\n");
        sb.append("    isLeafPartitionData: ").append(toIndentedString(isLeafPartitionData)).append("\n");
        sb.append("    isMetadataOnly: ").append(toIndentedString(isMetadataOnly)).append("\n");
        sb.append("    isNoCompression: ").append(toIndentedString(isNoCompression)).append("\n");
        sb.append("    isNoInherits: ").append(toIndentedString(isNoInherits)).append("\n");
        sb.append("    isNoHistory: ").append(toIndentedString(isNoHistory)).append("\n");
        sb.append("    isSingleDataFile: ").append(toIndentedString(isSingleDataFile)).append("\n");
        sb.append("    isWithStats: ").append(toIndentedString(isWithStats)).append("\n");
        sb.append("    isMultiFormatBackups: ").append(toIndentedString(isMultiFormatBackups)).append("\n");
        sb.append("    isQuiet: ").append(toIndentedString(isQuiet)).append("\n");
        sb.append("    isVerbose: ").append(toIndentedString(isVerbose)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Prints null as the text null instead of throwing, and indents each line break in a value's
     * toString by four spaces. For example, a nested value whose toString is "x\ny" becomes "x\n
     * y", so its second line sits at the same indent as the field lines.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
