/*
 * A mutable data object for one copy configuration, linking a source cluster to a target cluster
 * with stream, restore and auto-start settings. Jackson reads and writes its thirteen fields
 * through the getters and setters, and the class-level NON_NULL rule drops null fields from the
 * JSON it writes. The no-argument constructor keeps streamStatus at INIT, while the all-arguments
 * constructor overwrites it. equals and hashCode use the same thirteen fields, so both stay
 * consistent. toString prints one field per line and indents values that span several lines.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Fields that are null are left out of the serialized JSON entirely, so a client cannot tell an
 * unset field from a missing one; streamStatus usually appears because it starts non-null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CopyConfigurationDto {
    private Integer id;

    private Integer sourceClusterId;

    private String sourceClusterGuid;

    private String sourceClusterName;

    private Integer targetClusterId;

    private String targetClusterGuid;

    private String targetClusterName;

    private Integer streamId;

    /**
     * INIT survives only when the no-argument constructor is used and nothing sets the field
     * afterwards; the all-arguments constructor or setStreamStatus(null) replaces it, and a null
     * value is then omitted from JSON output.
     */
    private StreamStatusDto streamStatus = StreamStatusDto.INIT;

    private RestoreTypeDto restoreType;

    private String username;

    /**
     * A boxed Boolean allows three states (true, false or null), and null is dropped from the JSON
     * by NON_NULL, unlike a primitive that would always print false.
     */
    private Boolean isAutoStart;

    /**
     * The list is held by reference, and neither the constructor, the setter nor the getter copies
     * it, so changes made through any holder of that list show up here and in equals and hashCode.
     */
    private List<BackupTypeDto> autoStartBackupTypes;

    public CopyConfigurationDto() {
    }

    /**
     * Every argument is stored exactly as passed, with no null checks or validation, so passing
     * null for streamStatus clears the INIT default.
     */
    public CopyConfigurationDto(Integer id, Integer sourceClusterId, String sourceClusterGuid, String sourceClusterName, Integer targetClusterId, String targetClusterGuid, String targetClusterName, Integer streamId, StreamStatusDto streamStatus, RestoreTypeDto restoreType, String username, Boolean isAutoStart, List<BackupTypeDto> autoStartBackupTypes) {
        this.id = id;
        this.sourceClusterId = sourceClusterId;
        this.sourceClusterGuid = sourceClusterGuid;
        this.sourceClusterName = sourceClusterName;
        this.targetClusterId = targetClusterId;
        this.targetClusterGuid = targetClusterGuid;
        this.targetClusterName = targetClusterName;
        this.streamId = streamId;
        this.streamStatus = streamStatus;
        this.restoreType = restoreType;
        this.username = username;
        this.isAutoStart = isAutoStart;
        this.autoStartBackupTypes = autoStartBackupTypes;
    }

    /**
     * Get id
     * @return id
     */

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Get sourceClusterId
     * @return sourceClusterId
     */

    @JsonProperty("sourceClusterId")
    public Integer getSourceClusterId() {
        return sourceClusterId;
    }

    public void setSourceClusterId(Integer sourceClusterId) {
        this.sourceClusterId = sourceClusterId;
    }

    /**
     * Get sourceClusterGuid
     * @return sourceClusterGuid
     */

    @JsonProperty("sourceClusterGuid")
    public String getSourceClusterGuid() {
        return sourceClusterGuid;
    }

    public void setSourceClusterGuid(String sourceClusterGuid) {
        this.sourceClusterGuid = sourceClusterGuid;
    }

    /**
     * Get sourceClusterName
     * @return sourceClusterName
     */

    @JsonProperty("sourceClusterName")
    public String getSourceClusterName() {
        return sourceClusterName;
    }

    public void setSourceClusterName(String sourceClusterName) {
        this.sourceClusterName = sourceClusterName;
    }

    /**
     * Get targetClusterId
     * @return targetClusterId
     */

    @JsonProperty("targetClusterId")
    public Integer getTargetClusterId() {
        return targetClusterId;
    }

    public void setTargetClusterId(Integer targetClusterId) {
        this.targetClusterId = targetClusterId;
    }

    /**
     * Get targetClusterGuid
     * @return targetClusterGuid
     */

    @JsonProperty("targetClusterGuid")
    public String getTargetClusterGuid() {
        return targetClusterGuid;
    }

    public void setTargetClusterGuid(String targetClusterGuid) {
        this.targetClusterGuid = targetClusterGuid;
    }

    /**
     * Get targetClusterName
     * @return targetClusterName
     */

    @JsonProperty("targetClusterName")
    public String getTargetClusterName() {
        return targetClusterName;
    }

    public void setTargetClusterName(String targetClusterName) {
        this.targetClusterName = targetClusterName;
    }

    /**
     * Get streamId
     * @return streamId
     */

    @JsonProperty("streamId")
    public Integer getStreamId() {
        return streamId;
    }

    public void setStreamId(Integer streamId) {
        this.streamId = streamId;
    }

    /**
     * Get streamStatus
     * @return streamStatus
     */

    @JsonProperty("streamStatus")
    public StreamStatusDto getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(StreamStatusDto streamStatus) {
        this.streamStatus = streamStatus;
    }

    /**
     * Get restoreType
     * @return restoreType
     */

    @JsonProperty("restoreType")
    public RestoreTypeDto getRestoreType() {
        return restoreType;
    }

    public void setRestoreType(RestoreTypeDto restoreType) {
        this.restoreType = restoreType;
    }

    /**
     * Get username
     * @return username
     */

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get isAutoStart
     * @return isAutoStart
     */

    @JsonProperty("isAutoStart")
    public Boolean getIsAutoStart() {
        return isAutoStart;
    }

    public void setIsAutoStart(Boolean isAutoStart) {
        this.isAutoStart = isAutoStart;
    }

    /**
     * Get autoStartBackupTypes
     * @return autoStartBackupTypes
     */

    @JsonProperty("autoStartBackupTypes")
    public List<BackupTypeDto> getAutoStartBackupTypes() {
        return autoStartBackupTypes;
    }

    public void setAutoStartBackupTypes(List<BackupTypeDto> autoStartBackupTypes) {
        this.autoStartBackupTypes = autoStartBackupTypes;
    }

    /**
     * Two instances are equal only when every one of the thirteen fields matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance is never equal
        // to a plain CopyConfigurationDto, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CopyConfigurationDto copyConfiguration = (CopyConfigurationDto) o;
        // Objects.equals treats two nulls as equal and a null against a value as unequal. The list
        // is compared element by element in order, so [A, B] and [B, A] differ.
        return Objects.equals(this.id, copyConfiguration.id) &&
                Objects.equals(this.sourceClusterId, copyConfiguration.sourceClusterId) &&
                Objects.equals(this.sourceClusterGuid, copyConfiguration.sourceClusterGuid) &&
                Objects.equals(this.sourceClusterName, copyConfiguration.sourceClusterName) &&
                Objects.equals(this.targetClusterId, copyConfiguration.targetClusterId) &&
                Objects.equals(this.targetClusterGuid, copyConfiguration.targetClusterGuid) &&
                Objects.equals(this.targetClusterName, copyConfiguration.targetClusterName) &&
                Objects.equals(this.streamId, copyConfiguration.streamId) &&
                Objects.equals(this.streamStatus, copyConfiguration.streamStatus) &&
                Objects.equals(this.restoreType, copyConfiguration.restoreType) &&
                Objects.equals(this.username, copyConfiguration.username) &&
                Objects.equals(this.isAutoStart, copyConfiguration.isAutoStart) &&
                Objects.equals(this.autoStartBackupTypes, copyConfiguration.autoStartBackupTypes);
    }

    @Override
    public int hashCode() {
        // The same fields as equals feed the hash, so equal objects hash alike. Changing any field
        // after the object is used as a HashMap key or HashSet element changes its hash, and
        // lookups can then miss it.
        return Objects.hash(id, sourceClusterId, sourceClusterGuid, sourceClusterName, targetClusterId, targetClusterGuid, targetClusterName, streamId, streamStatus, restoreType, username, isAutoStart, autoStartBackupTypes);
    }


    @Override
    public String toString() {
        // The output has the form "class CopyConfigurationDto {", then one "    name: value" line
        // per field, then a closing brace on its own line.
        StringBuilder sb = new StringBuilder();
        sb.append("class CopyConfigurationDto {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    sourceClusterId: ").append(toIndentedString(sourceClusterId)).append("\n");
        sb.append("    sourceClusterGuid: ").append(toIndentedString(sourceClusterGuid)).append("\n");
        sb.append("    sourceClusterName: ").append(toIndentedString(sourceClusterName)).append("\n");
        sb.append("    targetClusterId: ").append(toIndentedString(targetClusterId)).append("\n");
        sb.append("    targetClusterGuid: ").append(toIndentedString(targetClusterGuid)).append("\n");
        sb.append("    targetClusterName: ").append(toIndentedString(targetClusterName)).append("\n");
        sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
        sb.append("    streamStatus: ").append(toIndentedString(streamStatus)).append("\n");
        sb.append("    restoreType: ").append(toIndentedString(restoreType)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    isAutoStart: ").append(toIndentedString(isAutoStart)).append("\n");
        // The list is rendered by its own toString, for example "[A, B]", and passes through the
        // same indentation step as the other values.
        sb.append("    autoStartBackupTypes: ").append(toIndentedString(autoStartBackupTypes)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Without this guard, o.toString() would throw a NullPointerException for any unset field;
        // the literal text "null" is printed instead.
        if (o == null) {
            return "null";
        }
        // Each line break inside a nested value gets four spaces after it, so a value printing
        // "x\ny" becomes "x\n    y". Its second line then lines up under the field name instead of
        // starting at column zero.
        return o.toString().replace("\n", "\n    ");
    }

}
