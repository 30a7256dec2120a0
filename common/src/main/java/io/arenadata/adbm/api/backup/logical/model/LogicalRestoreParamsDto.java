/*
 * Holds the options of one LogicalRestoreParamsDto as a mutable Jackson bean: two integer
 * settings, seven text settings, four string-list filters and twelve boolean switches. Jackson
 * fills it through the no-argument constructor and the setters, or code builds it with the
 * all-arguments constructor. Serialization reads the annotated getters and leaves out every
 * property whose value is null. equals, hashCode and toString each walk the same twenty-five
 * fields, so adding or removing a field means changing all three, plus the long constructor.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * With NON_NULL, any field left null is left out of the JSON output instead of being written as
 * null. The boolean fields start as false, so they are written unless a caller sets them to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogicalRestoreParamsDto {
    /**
     * The Integer fields carry no range check here; any value, including zero or a negative one,
     * is stored and serialized as given, and null omits the property.
     */
    private Integer copyQueueSize;
    private Integer jobs;
    private String pluginConfig;
    private String redirectSchema;
    private String redirectDb;
    /**
     * The list fields keep whatever List instance is passed in, with no copy. Later changes made
     * through the caller's reference show up in this object, in its JSON, and in its hashCode.
     */
    private List<String> excludeSchema;
    private List<String> excludeTable;
    private String excludeSchemaFile;
    private String excludeTableFile;
    private List<String> includeSchema;
    private List<String> includeTable;
    private String includeSchemaFile;
    private String includeTableFile;
    /**
     * The false defaults apply only when the no-argument constructor is used. The all-arguments
     * constructor overwrites them, so passing null there makes the switch null and drops it from
     * the JSON.
     */
    private Boolean isDataOnly = false;
    private Boolean isMetadataOnly = false;
    private Boolean isIncremental = false;
    private Boolean isWithStats = false;
    private Boolean isCreateDb = false;
    private Boolean isTruncateTable = false;
    private Boolean isResizeCluster = false;
    private Boolean isOnErrorContinue = false;
    private Boolean isWithGlobals = false;
    private Boolean isRunAnalyze = false;
    private Boolean isQuiet = false;
    private Boolean isVerbose = false;

    /**
     * Jackson uses this constructor for deserialization and then calls setters only for the
     * properties present in the input. Absent switches stay false, and absent text, list and
     * integer fields stay null.
     */
    public LogicalRestoreParamsDto() {
    }

    /**
     * The arguments follow the field declaration order exactly. Because so many of them share a
     * type, for example the thirteen Boolean parameters, swapping two neighbours still compiles
     * and silently assigns the wrong switch.
     */
    public LogicalRestoreParamsDto(Integer copyQueueSize,
                                   Integer jobs,
                                   String pluginConfig,
                                   String redirectSchema,
                                   String redirectDb,
                                   List<String> excludeSchema,
                                   List<String> excludeTable,
                                   String excludeSchemaFile,
                                   String excludeTableFile,
                                   List<String> includeSchema,
                                   List<String> includeTable,
                                   String includeSchemaFile,
                                   String includeTableFile,
                                   Boolean isDataOnly,
                                   Boolean isMetadataOnly,
                                   Boolean isIncremental,
                                   Boolean isWithStats,
                                   Boolean isCreateDb,
                                   Boolean isTruncateTable,
                                   Boolean isResizeCluster,
                                   Boolean isOnErrorContinue,
                                   Boolean isWithGlobals,
                                   Boolean isRunAnalyze,
                                   Boolean isQuiet,
                                   Boolean isVerbose) {
        this.copyQueueSize = copyQueueSize;
        this.jobs = jobs;
        this.pluginConfig = pluginConfig;
        this.redirectSchema = redirectSchema;
        this.redirectDb = redirectDb;
        this.excludeSchema = excludeSchema;
        this.excludeTable = excludeTable;
        this.excludeSchemaFile = excludeSchemaFile;
        this.excludeTableFile = excludeTableFile;
        this.includeSchema = includeSchema;
        this.includeTable = includeTable;
        this.includeSchemaFile = includeSchemaFile;
        this.includeTableFile = includeTableFile;
        // Each Boolean is stored as given with no null-to-false fallback. new
        // LogicalRestoreParamsDto(..., null, ...) in the isDataOnly slot leaves isDataOnly null,
        // not false.
        this.isDataOnly = isDataOnly;
        this.isMetadataOnly = isMetadataOnly;
        this.isIncremental = isIncremental;
        this.isWithStats = isWithStats;
        this.isCreateDb = isCreateDb;
        this.isTruncateTable = isTruncateTable;
        this.isResizeCluster = isResizeCluster;
        this.isOnErrorContinue = isOnErrorContinue;
        this.isWithGlobals = isWithGlobals;
        this.isRunAnalyze = isRunAnalyze;
        this.isQuiet = isQuiet;
        this.isVerbose = isVerbose;
    }

    /**
     * The explicit name fixes the JSON key, so renaming the getter does not change the wire
     * format. The other getters are annotated the same way.
     */
    @JsonProperty("copyQueueSize")
    public Integer getCopyQueueSize() {
        return copyQueueSize;
    }

    /**
     * The setters carry no annotation. Jackson pairs each setter with its getter by the shared
     * bean name, so a getter and its setter have to be renamed together.
     */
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

    @JsonProperty("redirectSchema")
    public String getRedirectSchema() {
        return redirectSchema;
    }

    public void setRedirectSchema(String redirectSchema) {
        this.redirectSchema = redirectSchema;
    }

    @JsonProperty("redirectDb")
    public String getRedirectDb() {
        return redirectDb;
    }

    public void setRedirectDb(String redirectDb) {
        this.redirectDb = redirectDb;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies the result changes
     * this object's state.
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
     * The getter is named getIsDataOnly rather than isDataOnly. The annotation pins the key to
     * "isDataOnly" either way, and a null value leaves the key out entirely.
     */
    @JsonProperty("isDataOnly")
    public Boolean getIsDataOnly() {
        return isDataOnly;
    }

    public void setIsDataOnly(Boolean isDataOnly) {
        this.isDataOnly = isDataOnly;
    }

    @JsonProperty("isMetadataOnly")
    public Boolean getIsMetadataOnly() {
        return isMetadataOnly;
    }

    public void setIsMetadataOnly(Boolean isMetadataOnly) {
        this.isMetadataOnly = isMetadataOnly;
    }

    @JsonProperty("isIncremental")
    public Boolean getIsIncremental() {
        return isIncremental;
    }

    public void setIsIncremental(Boolean isIncremental) {
        this.isIncremental = isIncremental;
    }

    @JsonProperty("isWithStats")
    public Boolean getIsWithStats() {
        return isWithStats;
    }

    public void setIsWithStats(Boolean isWithStats) {
        this.isWithStats = isWithStats;
    }

    @JsonProperty("isCreateDb")
    public Boolean getIsCreateDb() {
        return isCreateDb;
    }

    public void setIsCreateDb(Boolean isCreateDb) {
        this.isCreateDb = isCreateDb;
    }

    @JsonProperty("isTruncateTable")
    public Boolean getIsTruncateTable() {
        return isTruncateTable;
    }

    public void setIsTruncateTable(Boolean isTruncateTable) {
        this.isTruncateTable = isTruncateTable;
    }

    @JsonProperty("isResizeCluster")
    public Boolean getIsResizeCluster() {
        return isResizeCluster;
    }

    public void setIsResizeCluster(Boolean isResizeCluster) {
        this.isResizeCluster = isResizeCluster;
    }

    @JsonProperty("isOnErrorContinue")
    public Boolean getIsOnErrorContinue() {
        return isOnErrorContinue;
    }

    public void setIsOnErrorContinue(Boolean isOnErrorContinue) {
        this.isOnErrorContinue = isOnErrorContinue;
    }

    @JsonProperty("isWithGlobals")
    public Boolean getIsWithGlobals() {
        return isWithGlobals;
    }

    public void setIsWithGlobals(Boolean isWithGlobals) {
        this.isWithGlobals = isWithGlobals;
    }

    @JsonProperty("isRunAnalyze")
    public Boolean getIsRunAnalyze() {
        return isRunAnalyze;
    }

    public void setIsRunAnalyze(Boolean isRunAnalyze) {
        this.isRunAnalyze = isRunAnalyze;
    }

    @JsonProperty("isQuiet")
    public Boolean getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(Boolean isQuiet) {
        this.isQuiet = isQuiet;
    }

    /**
     * isVerbose and isQuiet are independent fields. Nothing in this class stops both from being
     * true at once, and the same goes for isDataOnly and isMetadataOnly.
     */
    @JsonProperty("isVerbose")
    public Boolean getIsVerbose() {
        return isVerbose;
    }

    public void setIsVerbose(Boolean isVerbose) {
        this.isVerbose = isVerbose;
    }

    /**
     * Compares all twenty-five fields with null-safe Objects.equals. A null Boolean is not equal
     * to false, so an instance whose isQuiet is null differs from one built with the no-argument
     * constructor, where isQuiet is false.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference means equal, so the field-by-field walk is skipped.
        if (this == o) return true;
        // The getClass test, unlike instanceof, makes an instance of any subclass unequal to a
        // plain LogicalRestoreParamsDto, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        LogicalRestoreParamsDto that = (LogicalRestoreParamsDto) o;
        // Lists compare by List.equals, which is element by element and order-sensitive. An
        // excludeSchema of [a, b] is therefore not equal to [b, a].
        return Objects.equals(copyQueueSize, that.copyQueueSize) &&
                Objects.equals(jobs, that.jobs) &&
                Objects.equals(pluginConfig, that.pluginConfig) &&
                Objects.equals(redirectSchema, that.redirectSchema) &&
                Objects.equals(redirectDb, that.redirectDb) &&
                Objects.equals(excludeSchema, that.excludeSchema) &&
                Objects.equals(excludeTable, that.excludeTable) &&
                Objects.equals(excludeSchemaFile, that.excludeSchemaFile) &&
                Objects.equals(excludeTableFile, that.excludeTableFile) &&
                Objects.equals(includeSchema, that.includeSchema) &&
                Objects.equals(includeTable, that.includeTable) &&
                Objects.equals(includeSchemaFile, that.includeSchemaFile) &&
                Objects.equals(includeTableFile, that.includeTableFile) &&
                Objects.equals(isDataOnly, that.isDataOnly) &&
                Objects.equals(isMetadataOnly, that.isMetadataOnly) &&
                Objects.equals(isIncremental, that.isIncremental) &&
                Objects.equals(isWithStats, that.isWithStats) &&
                Objects.equals(isCreateDb, that.isCreateDb) &&
                Objects.equals(isTruncateTable, that.isTruncateTable) &&
                Objects.equals(isResizeCluster, that.isResizeCluster) &&
                Objects.equals(isOnErrorContinue, that.isOnErrorContinue) &&
                Objects.equals(isWithGlobals, that.isWithGlobals) &&
                Objects.equals(isRunAnalyze, that.isRunAnalyze) &&
                Objects.equals(isQuiet, that.isQuiet) &&
                Objects.equals(isVerbose, that.isVerbose);
    }

    /**
     * Hashes the same fields that equals compares, so equal objects always get equal hashes.
     * Mutating a field changes the hash, which loses an instance already stored in a HashSet or
     * used as a HashMap key.
     */
    @Override
    public int hashCode() {
        // Objects.hash builds an array from these values and combines their hashes in this order.
        // A null value contributes 0 instead of throwing.
        return Objects.hash(copyQueueSize, jobs, pluginConfig, redirectSchema, redirectDb, excludeSchema, excludeTable, excludeSchemaFile, excludeTableFile, includeSchema, includeTable, includeSchemaFile, includeTableFile, isDataOnly, isMetadataOnly, isIncremental, isWithStats, isCreateDb, isTruncateTable, isResizeCluster, isOnErrorContinue, isWithGlobals, isRunAnalyze, isQuiet, isVerbose);
    }

    /**
     * Prints one "name: value" line per field, in declaration order, inside a "class
     * LogicalRestoreParamsDto { ... }" block. Null fields print as "null" rather than being
     * skipped as they are in JSON.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The header and the closing brace frame the block. Each field line is indented by four
        // spaces so that a nested object's lines can line up under it.
        sb.append("class LogicalRestoreParamsDto {\n");

        sb.append("    copyQueueSize: ").append(toIndentedString(copyQueueSize)).append("\n");
        sb.append("    jobs: ").append(toIndentedString(jobs)).append("\n");
        sb.append("    pluginConfig: ").append(toIndentedString(pluginConfig)).append("\n");
        sb.append("    redirectSchema: ").append(toIndentedString(redirectSchema)).append("\n");
        sb.append("    redirectDb: ").append(toIndentedString(redirectDb)).append("\n");
        // A list prints through its own toString, for example [public, sales]. Any newline inside
        // an element is still indented by toIndentedString.
        sb.append("    excludeSchema: ").append(toIndentedString(excludeSchema)).append("\n");
        sb.append("    excludeTable: ").append(toIndentedString(excludeTable)).append("\n");
        sb.append("    excludeSchemaFile: ").append(toIndentedString(excludeSchemaFile)).append("\n");
        sb.append("    excludeTableFile: ").append(toIndentedString(excludeTableFile)).append("\n");
        sb.append("    includeSchema: ").append(toIndentedString(includeSchema)).append("\n");
        sb.append("    includeTable: ").append(toIndentedString(includeTable)).append("\n");
        sb.append("    includeSchemaFile: ").append(toIndentedString(includeSchemaFile)).append("\n");
        sb.append("    includeTableFile: ").append(toIndentedString(includeTableFile)).append("\n");
        // The Boolean switches print as true, false or null, so this output shows the difference
        // that equals makes between null and false.
        sb.append("    isDataOnly: ").append(toIndentedString(isDataOnly)).append("\n");
        sb.append("    isMetadataOnly: ").append(toIndentedString(isMetadataOnly)).append("\n");
        sb.append("    isIncremental: ").append(toIndentedString(isIncremental)).append("\n");
        sb.append("    isWithStats: ").append(toIndentedString(isWithStats)).append("\n");
        sb.append("    isCreateDb: ").append(toIndentedString(isCreateDb)).append("\n");
        sb.append("    isTruncateTable: ").append(toIndentedString(isTruncateTable)).append("\n");
        sb.append("    isResizeCluster: ").append(toIndentedString(isResizeCluster)).append("\n");
        sb.append("    isOnErrorContinue: ").append(toIndentedString(isOnErrorContinue)).append("\n");
        sb.append("    isWithGlobals: ").append(toIndentedString(isWithGlobals)).append("\n");
        sb.append("    isRunAnalyze: ").append(toIndentedString(isRunAnalyze)).append("\n");
        sb.append("    isQuiet: ").append(toIndentedString(isQuiet)).append("\n");
        sb.append("    isVerbose: ").append(toIndentedString(isVerbose)).append("\n");
        // No newline follows the closing brace, so callers that embed this text control what comes
        // after it.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Formats one field value for toString, returning "null" for null and otherwise the value's
     * own text with each line after the first indented.
     */
    private String toIndentedString(Object o) {
        // The explicit null branch keeps o.toString() from throwing a NullPointerException on an
        // unset field.
        if (o == null) {
            return "null";
        }
        // Every newline gets four spaces after it, so a multi-line value stays under its field. A
        // pluginConfig of "a\nb" prints as "    pluginConfig: a" followed by "    b".
        return o.toString().replace("\n", "\n    ");
    }
}
