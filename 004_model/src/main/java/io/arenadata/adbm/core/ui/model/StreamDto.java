/*
 * Holds the state of one stream between a source cluster and a target cluster as a mutable bean
 * that Jackson writes through the annotated getters and fills through the matching setters. An
 * instance is built either by the no-argument constructor plus setters, which keeps the field
 * defaults, or by the all-arguments constructor, which overwrites all twenty-three fields. equals,
 * hashCode and toString cover the same twenty-three fields. toString passes each value through
 * toIndentedString so that nested multi-line values stay aligned under their labels.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * NON_NULL drops null fields from the JSON output, so the flags and references that are left unset
 * are omitted. The five fields with non-null defaults are written even when nobody set them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StreamDto {

    private Integer id;

    private Integer sourceClusterId;

    private String sourceClusterGuid;

    private String sourceClusterName;

    private Integer targetClusterId;

    private String targetClusterGuid;

    private String targetClusterName;

    /**
     * This default, like the others below, applies only through the no-argument constructor and
     * setters; the all-arguments constructor replaces it with whatever is passed, null included.
     */
    private StreamStatusDto streamStatus = StreamStatusDto.INIT;

    private Long startTime;

    private Integer restorePointId;

    private StreamingRestoreTypeDto restoreType;

    /**
     * The reference is stored as given by both the constructor and the setter, so later changes
     * the caller makes to the list show through in this object, its JSON and its hashCode; equals
     * compares the lists element by element in order.
     */
    private List<String> databases;

    /**
     * Wrapper Booleans give three states: null means unset and is left out of the JSON, while true
     * and false are both written.
     */
    private Boolean isDelta;

    private Boolean isForceRestore;

    private Boolean isForce;

    private Integer processCount;

    private String username;

    private ActionDataDto actionData;

    private Long replicationLag;

    /**
     * The defaults NO, NO and NOOP on this field and the next two mean a bean built by Jackson or
     * the no-argument constructor always carries these three modes even if the input JSON lacks
     * them.
     */
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

    private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;

    private StreamingResumeHandlerDto resumeHandler = StreamingResumeHandlerDto.NOOP;

    /**
     * Unlike the other Boolean flags this one starts as false, so under NON_NULL it is written as
     * false rather than omitted when never set.
     */
    private Boolean isRunVerify = false;

    /**
     * Jackson needs this constructor to create the bean before calling setters; it keeps every
     * field default above.
     */
    public StreamDto() {
    }

    /**
     * Parameters follow the field declaration order one to one; passing null for streamStatus,
     * mirrorRestoreMode, errorHandlingMode, resumeHandler or isRunVerify clears their defaults,
     * and those fields then disappear from the JSON.
     */
    public StreamDto(Integer id, Integer sourceClusterId, String sourceClusterGuid, String sourceClusterName, Integer targetClusterId, String targetClusterGuid, String targetClusterName, StreamStatusDto streamStatus, Long startTime, Integer restorePointId, StreamingRestoreTypeDto restoreType, List<String> databases, Boolean isDelta, Boolean isForceRestore, Boolean isForce, Integer processCount, String username, ActionDataDto actionData, Long replicationLag, MirrorRestoreModeDto mirrorRestoreMode, StreamingErrorHandlingModeDto errorHandlingMode, StreamingResumeHandlerDto resumeHandler, Boolean isRunVerify) {
        this.id = id;
        this.sourceClusterId = sourceClusterId;
        this.sourceClusterGuid = sourceClusterGuid;
        this.sourceClusterName = sourceClusterName;
        this.targetClusterId = targetClusterId;
        this.targetClusterGuid = targetClusterGuid;
        this.targetClusterName = targetClusterName;
        this.streamStatus = streamStatus;
        this.startTime = startTime;
        this.restorePointId = restorePointId;
        this.restoreType = restoreType;
        this.databases = databases;
        this.isDelta = isDelta;
        this.isForceRestore = isForceRestore;
        this.isForce = isForce;
        this.processCount = processCount;
        this.username = username;
        this.actionData = actionData;
        this.replicationLag = replicationLag;
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.errorHandlingMode = errorHandlingMode;
        this.resumeHandler = resumeHandler;
        this.isRunVerify = isRunVerify;
    }

    /**
     * The annotation on each getter fixes the JSON key; the setters carry none, and Jackson pairs
     * each one with its getter's property by matching name, so renaming a setter alone would stop
     * that field from being read.
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("sourceClusterId")
    public Integer getSourceClusterId() {
        return sourceClusterId;
    }

    public void setSourceClusterId(Integer sourceClusterId) {
        this.sourceClusterId = sourceClusterId;
    }

    @JsonProperty("sourceClusterGuid")
    public String getSourceClusterGuid() {
        return sourceClusterGuid;
    }

    public void setSourceClusterGuid(String sourceClusterGuid) {
        this.sourceClusterGuid = sourceClusterGuid;
    }

    @JsonProperty("sourceClusterName")
    public String getSourceClusterName() {
        return sourceClusterName;
    }

    public void setSourceClusterName(String sourceClusterName) {
        this.sourceClusterName = sourceClusterName;
    }

    @JsonProperty("targetClusterId")
    public Integer getTargetClusterId() {
        return targetClusterId;
    }

    public void setTargetClusterId(Integer targetClusterId) {
        this.targetClusterId = targetClusterId;
    }

    @JsonProperty("targetClusterGuid")
    public String getTargetClusterGuid() {
        return targetClusterGuid;
    }

    public void setTargetClusterGuid(String targetClusterGuid) {
        this.targetClusterGuid = targetClusterGuid;
    }

    @JsonProperty("targetClusterName")
    public String getTargetClusterName() {
        return targetClusterName;
    }

    public void setTargetClusterName(String targetClusterName) {
        this.targetClusterName = targetClusterName;
    }

    @JsonProperty("streamStatus")
    public StreamStatusDto getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(StreamStatusDto streamStatus) {
        this.streamStatus = streamStatus;
    }

    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("restorePointId")
    public Integer getRestorePointId() {
        return restorePointId;
    }

    public void setRestorePointId(Integer restorePointId) {
        this.restorePointId = restorePointId;
    }

    @JsonProperty("restoreType")
    public StreamingRestoreTypeDto getRestoreType() {
        return restoreType;
    }

    public void setRestoreType(StreamingRestoreTypeDto restoreType) {
        this.restoreType = restoreType;
    }

    @JsonProperty("databases")
    public List<String> getDatabases() {
        return databases;
    }

    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }

    /**
     * For the is-prefixed flags the explicit name keeps the key as isDelta, matching the getter,
     * so JSON producers and consumers use the same spelling in both directions.
     */
    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    @JsonProperty("isForceRestore")
    public Boolean getIsForceRestore() {
        return isForceRestore;
    }

    public void setIsForceRestore(Boolean isForceRestore) {
        this.isForceRestore = isForceRestore;
    }

    @JsonProperty("isForce")
    public Boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(Boolean isForce) {
        this.isForce = isForce;
    }

    @JsonProperty("processCount")
    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(Integer processCount) {
        this.processCount = processCount;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @JsonProperty("replicationLag")
    public Long getReplicationLag() {
        return replicationLag;
    }

    public void setReplicationLag(Long replicationLag) {
        this.replicationLag = replicationLag;
    }

    @JsonProperty("mirrorRestoreMode")
    public MirrorRestoreModeDto getMirrorRestoreMode() {
        return mirrorRestoreMode;
    }

    public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
        this.mirrorRestoreMode = mirrorRestoreMode;
    }

    @JsonProperty("errorHandlingMode")
    public StreamingErrorHandlingModeDto getErrorHandlingMode() {
        return errorHandlingMode;
    }

    public void setErrorHandlingMode(StreamingErrorHandlingModeDto errorHandlingMode) {
        this.errorHandlingMode = errorHandlingMode;
    }

    @JsonProperty("resumeHandler")
    public StreamingResumeHandlerDto getResumeHandler() {
        return resumeHandler;
    }

    public void setResumeHandler(StreamingResumeHandlerDto resumeHandler) {
        this.resumeHandler = resumeHandler;
    }

    @JsonProperty("isRunVerify")
    public Boolean getIsRunVerify() {
        return isRunVerify;
    }

    public void setIsRunVerify(Boolean isRunVerify) {
        this.isRunVerify = isRunVerify;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals a plain StreamDto, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        StreamDto stream = (StreamDto) o;
        // All fields take part, including mutable ones such as databases, startTime and
        // streamStatus, so two beans for the same id differ as soon as any value differs.
        return Objects.equals(id, stream.id) &&
                Objects.equals(sourceClusterId, stream.sourceClusterId) &&
                Objects.equals(sourceClusterGuid, stream.sourceClusterGuid) &&
                Objects.equals(sourceClusterName, stream.sourceClusterName) &&
                Objects.equals(targetClusterId, stream.targetClusterId) &&
                Objects.equals(targetClusterGuid, stream.targetClusterGuid) &&
                Objects.equals(targetClusterName, stream.targetClusterName) &&
                Objects.equals(streamStatus, stream.streamStatus) &&
                Objects.equals(startTime, stream.startTime) &&
                Objects.equals(restorePointId, stream.restorePointId) &&
                Objects.equals(restoreType, stream.restoreType) &&
                Objects.equals(databases, stream.databases) &&
                Objects.equals(isDelta, stream.isDelta) &&
                Objects.equals(isForceRestore, stream.isForceRestore) &&
                Objects.equals(isForce, stream.isForce) &&
                Objects.equals(processCount, stream.processCount) &&
                Objects.equals(username, stream.username) &&
                Objects.equals(actionData, stream.actionData) &&
                Objects.equals(replicationLag, stream.replicationLag) &&
                Objects.equals(mirrorRestoreMode, stream.mirrorRestoreMode) &&
                Objects.equals(errorHandlingMode, stream.errorHandlingMode) &&
                Objects.equals(resumeHandler, stream.resumeHandler) &&
                Objects.equals(isRunVerify, stream.isRunVerify);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, which keeps equal objects hashing alike;
        // because every field is settable, changing one after putting the bean in a hash-based set
        // or map leaves it filed under its old hash.
        return Objects.hash(id, sourceClusterId, sourceClusterGuid, sourceClusterName, targetClusterId, targetClusterGuid, targetClusterName, streamStatus, startTime, restorePointId, restoreType, databases, isDelta, isForceRestore, isForce, processCount, username, actionData, replicationLag, mirrorRestoreMode, errorHandlingMode, resumeHandler, isRunVerify);
    }


    @Override
    public String toString() {

        // Output is one label per line inside braces, for example a fresh bean prints lines such
        // as "    id: null" and "    streamStatus: INIT" between "class StreamDto {" and "}".
        StringBuilder sb = new StringBuilder();
        sb.append("class StreamDto {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    sourceClusterId: ").append(toIndentedString(sourceClusterId)).append("\n");
        sb.append("    sourceClusterGuid: ").append(toIndentedString(sourceClusterGuid)).append("\n");
        sb.append("    sourceClusterName: ").append(toIndentedString(sourceClusterName)).append("\n");
        sb.append("    targetClusterId: ").append(toIndentedString(targetClusterId)).append("\n");
        sb.append("    targetClusterGuid: ").append(toIndentedString(targetClusterGuid)).append("\n");
        sb.append("    targetClusterName: ").append(toIndentedString(targetClusterName)).append("\n");
        sb.append("    streamStatus: ").append(toIndentedString(streamStatus)).append("\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    restorePointId: ").append(toIndentedString(restorePointId)).append("\n");
        sb.append("    restoreType: ").append(toIndentedString(restoreType)).append("\n");
        // The list prints through its own toString, so an empty list shows as [] while an unset
        // one shows as null.
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForceRestore: ").append(toIndentedString(isForceRestore)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    processCount: ").append(toIndentedString(processCount)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        // A nested object whose own toString spans several lines gets its later lines pushed right
        // by toIndentedString so they sit under this entry.
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        sb.append("    replicationLag: ").append(toIndentedString(replicationLag)).append("\n");
        sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
        sb.append("    errorHandlingMode: ").append(toIndentedString(errorHandlingMode)).append("\n");
        sb.append("    resumeHandler: ").append(toIndentedString(resumeHandler)).append("\n");
        sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Unset fields print as the text null instead of throwing a NullPointerException when
        // toString is called on them.
        if (o == null) {
            return "null";
        }
        // Each newline gains four spaces after it, so a nested value "class X {\n    a: 1\n}"
        // becomes "class X {\n        a: 1\n    }" and its closing brace lines up with the label
        // column; the first line is left as is because the label already precedes it.
        return o.toString().replace("\n", "\n    ");
    }
}
