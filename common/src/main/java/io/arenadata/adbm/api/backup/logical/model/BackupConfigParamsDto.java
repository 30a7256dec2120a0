/*
 * Carries the thirteen value settings of a backup configuration, the same compression, queue size,
 * job count, plugin config and include/exclude fields that BackupConfigParamsDetailsDto holds, but
 * without any Boolean flags. Jackson creates it with the no-argument constructor, fills it through
 * setters and writes it through the @JsonProperty getters. equals, hashCode and toString all cover
 * the same thirteen fields in declaration order, so a new field must be added to each.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Every field starts null and none has a default, so a freshly created instance serializes as an
 * empty JSON object and only the fields that were set appear.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)

public class BackupConfigParamsDto   {
  
  private Integer compressionLevel;

  private CompressionTypeDto compressionType;

  private Integer copyQueueSize;

  private Integer jobs;

  private String pluginConfig;

  /**
   * List fields keep the caller's list by reference, so later changes to that list alter this
   * object's equality, hash and printed form.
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
   * Leaves all thirteen fields null; Jackson deserialization uses it, since no other constructor
   * is annotated for Jackson.
   */
  public BackupConfigParamsDto() { }

  /**
   * Takes positional arguments in field declaration order. Several neighbouring parameters share a
   * type (excludeSchema and excludeTable are both Lists, excludeSchemaFile and excludeTableFile
   * both Strings), so a swapped pair compiles without warning.
   */
  public BackupConfigParamsDto(Integer compressionLevel, CompressionTypeDto compressionType, Integer copyQueueSize, Integer jobs, String pluginConfig, List<String> excludeSchema, List<String> excludeTable, String excludeSchemaFile, String excludeTableFile, List<String> includeSchema, List<String> includeTable, String includeSchemaFile, String includeTableFile) {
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
  }

  /**
   * The explicit key keeps the JSON name stable if the getter is renamed; setters carry no
   * annotation and are matched to properties by their setX names.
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
   * Returns the held list itself rather than a copy, so edits through it change this instance.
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
   * Equal only for the exact same class with every field matching by Objects.equals. Two nulls
   * count as equal, and lists compare element by element in order, so includeTable [a, b] differs
   * from [b, a].
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    BackupConfigParamsDto backupConfigParams = (BackupConfigParamsDto) o;
    return Objects.equals(this.compressionLevel, backupConfigParams.compressionLevel) &&
            Objects.equals(this.compressionType, backupConfigParams.compressionType) &&
            Objects.equals(this.copyQueueSize, backupConfigParams.copyQueueSize) &&
            Objects.equals(this.jobs, backupConfigParams.jobs) &&
            Objects.equals(this.pluginConfig, backupConfigParams.pluginConfig) &&
            Objects.equals(this.excludeSchema, backupConfigParams.excludeSchema) &&
            Objects.equals(this.excludeTable, backupConfigParams.excludeTable) &&
            Objects.equals(this.excludeSchemaFile, backupConfigParams.excludeSchemaFile) &&
            Objects.equals(this.excludeTableFile, backupConfigParams.excludeTableFile) &&
            Objects.equals(this.includeSchema, backupConfigParams.includeSchema) &&
            Objects.equals(this.includeTable, backupConfigParams.includeTable) &&
            Objects.equals(this.includeSchemaFile, backupConfigParams.includeSchemaFile) &&
            Objects.equals(this.includeTableFile, backupConfigParams.includeTableFile);
  }

  /**
   * Uses the same fields as equals so equal instances hash alike; two fresh instances both hash
   * from thirteen nulls and are also equal.
   */
  @Override
  public int hashCode() {
    return Objects.hash(compressionLevel, compressionType, copyQueueSize, jobs, pluginConfig, excludeSchema, excludeTable, excludeSchemaFile, excludeTableFile, includeSchema, includeTable, includeSchemaFile, includeTableFile);
  }

  /**
   * Emits one indented "name: value" line per field between "class BackupConfigParamsDto {" and
   * "}", printing unset fields as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BackupConfigParamsDto {\n");
    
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
    sb.append("}");
    return sb.toString();
  }

  /**
   * Wraps toString so null does not throw, and pushes each embedded line break four spaces in, so
   * a value printing as "p\nq" appears as "p\n    q" inside the dump.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
