/*
 * Carries the description of one stream between a source and a target cluster as a mutable bean
 * that Jackson reads and writes through the annotated getters and the matching setters. Jackson
 * builds an instance with the no-arg constructor and then calls setters, so any property missing
 * from incoming JSON keeps its field initializer, for example streamStatus stays INIT. On output,
 * JsonInclude NON_NULL drops every property whose value is null. No method checks its input.
 * equals, hashCode and toString each cover the same 22 fields, so they stay consistent with one
 * another.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * Created Stream
 */


@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CreatedStreamDto   {
    /**
     * Boxed, so it can be null, and a null id is left out of the JSON entirely rather than written
     * as 0.
     */
    private Integer id;

    /**
     * The source cluster is held as an id, a guid and a name that are set independently, and
     * nothing here checks that they refer to the same cluster; the target fields below work the
     * same way.
     */
    private Integer sourceClusterId;
    private String sourceClusterGuid;
    private String sourceClusterName;
    private Integer targetClusterId;
    private String targetClusterGuid;

    private String targetClusterName;
    /**
     * INIT applies only through the no-arg constructor or deserialization; the all-args
     * constructor overwrites it with whatever is passed, including null, which then drops
     * streamStatus from the output.
     */
    private StreamStatusDto streamStatus = StreamStatusDto.INIT;

    /**
     * A Long with no default, so it is omitted from the JSON until it is set.
     */
    private Long startTime;

    private Integer restorePointId;

    private StreamingRestoreTypeDto restoreType;

    /**
     * Stored and returned as the same reference and never copied, so a caller who changes the list
     * after setting it also changes this object's equals and hashCode result.
     */
    private List<String> databases;

    /**
     * Unlike isForceRestore just below, this flag has no default, so a fresh instance omits
     * isDelta from the JSON while it writes isForceRestore as false.
     */
    private Boolean isDelta;

    private Boolean isForceRestore = false;

    /**
     * No default, so it stays null and is omitted unless it is set.
     */
    private Boolean isForce;

    private Integer processCount;

    private String username;

    private ActionDataDto actionData;

    /**
     * The three enum defaults that follow (NO, NO, NOOP) keep these properties present in the JSON
     * of a freshly built instance.
     */
    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

    private StreamingErrorHandlingModeDto errorHandlingMode = StreamingErrorHandlingModeDto.NO;

    private StreamingResumeHandlerDto resumeHandler = StreamingResumeHandlerDto.NOOP;

    /**
     * Defaults to false, so it is written as false rather than omitted when no value is supplied.
     */
    private Boolean isRunVerify = false;

    /**
     * Used by Jackson when reading JSON, after which it fills properties through the setters; the
     * field initializers above take effect only on this path.
     */
    public CreatedStreamDto() {
    }

    /**
     * Assigns every argument as given, with no fallback to the field defaults, so a null passed
     * for streamStatus, isForceRestore, the three mode fields or isRunVerify stays null. The
     * Boolean parameters isDelta, isForceRestore and isForce sit next to each other, so swapping
     * two of them still compiles.
     */
    public CreatedStreamDto(Integer id, Integer sourceClusterId, String sourceClusterGuid, String sourceClusterName, Integer targetClusterId, String targetClusterGuid, String targetClusterName, StreamStatusDto streamStatus, Long startTime, Integer restorePointId, StreamingRestoreTypeDto restoreType, List<String> databases, Boolean isDelta, Boolean isForceRestore, Boolean isForce, Integer processCount, String username, ActionDataDto actionData, MirrorRestoreModeDto mirrorRestoreMode, StreamingErrorHandlingModeDto errorHandlingMode, StreamingResumeHandlerDto resumeHandler, Boolean isRunVerify) {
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
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.errorHandlingMode = errorHandlingMode;
        this.resumeHandler = resumeHandler;
        this.isRunVerify = isRunVerify;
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
     * Get startTime
     * @return startTime
     */
    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Get restorePointId
     * @return restorePointId
     */
    @JsonProperty("restorePointId")
    public Integer getRestorePointId() {
        return restorePointId;
    }

    public void setRestorePointId(Integer restorePointId) {
        this.restorePointId = restorePointId;
    }

    /**
     * Get restoreType
     * @return restoreType
     */
    @JsonProperty("restoreType")
    public StreamingRestoreTypeDto getRestoreType() {
        return restoreType;
    }

    public void setRestoreType(StreamingRestoreTypeDto restoreType) {
        this.restoreType = restoreType;
    }

    /**
     * Get databases
     * @return databases
     */
    @JsonProperty("databases")
    public List<String> getDatabases() {
        // Returns the stored list itself, so changes made through it are visible in this object.
        return databases;
    }

    public void setDatabases(List<String> databases) {
        this.databases = databases;
    }

    /**
     * Get isDelta
     * @return isDelta
     */
    @JsonProperty("isDelta")
    public Boolean getIsDelta() {
        return isDelta;
    }

    public void setIsDelta(Boolean isDelta) {
        this.isDelta = isDelta;
    }

    /**
     * Get isForceRestore
     * @return isForceRestore
     */
    @JsonProperty("isForceRestore")
    public Boolean getIsForceRestore() {
        return isForceRestore;
    }

    public void setIsForceRestore(Boolean isForceRestore) {
        this.isForceRestore = isForceRestore;
    }

    /**
     * Get isForce
     * @return isForce
     */
    @JsonProperty("isForce")
    public Boolean getIsForce() {
        return isForce;
    }

    public void setIsForce(Boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * Get processCount
     * @return processCount
     */
    @JsonProperty("processCount")
    public Integer getProcessCount() {
        return processCount;
    }

    public void setProcessCount(Integer processCount) {
        this.processCount = processCount;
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
     * Get actionData
     * @return actionData
     */
    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    /**
     * Get mirrorRestoreMode
     * @return mirrorRestoreMode
     */
    @JsonProperty("mirrorRestoreMode")
    public MirrorRestoreModeDto getMirrorRestoreMode() {
        return mirrorRestoreMode;
    }

    public void setMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreMode) {
        this.mirrorRestoreMode = mirrorRestoreMode;
    }

    /**
     * Get errorHandlingMode
     * @return errorHandlingMode
     */
    @JsonProperty("errorHandlingMode")
    public StreamingErrorHandlingModeDto getErrorHandlingMode() {
        return errorHandlingMode;
    }

    public void setErrorHandlingMode(StreamingErrorHandlingModeDto errorHandlingMode) {
        this.errorHandlingMode = errorHandlingMode;
    }

    /**
     * Get resumeHandler
     * @return resumeHandler
     */
    @JsonProperty("resumeHandler")
    public StreamingResumeHandlerDto getResumeHandler() {
        return resumeHandler;
    }

    public void setResumeHandler(StreamingResumeHandlerDto resumeHandler) {
        this.resumeHandler = resumeHandler;
    }

    /**
     * Get isRunVerify
     * @return isRunVerify
     */
    @JsonProperty("isRunVerify")
    public Boolean getIsRunVerify() {
        return isRunVerify;
    }

    public void setIsRunVerify(Boolean isRunVerify) {
        this.isRunVerify = isRunVerify;
    }


    /**
     * Uses getClass() rather than instanceof, so an instance of a subclass never equals an
     * instance of this class. Objects.equals compares each of the 22 fields null-safely, and the
     * list comparison follows List.equals, so the same databases in a different order make two
     * objects unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreatedStreamDto createdStream = (CreatedStreamDto) o;
        return Objects.equals(this.id, createdStream.id) &&
            Objects.equals(this.sourceClusterId, createdStream.sourceClusterId) &&
            Objects.equals(this.sourceClusterGuid, createdStream.sourceClusterGuid) &&
            Objects.equals(this.sourceClusterName, createdStream.sourceClusterName) &&
            Objects.equals(this.targetClusterId, createdStream.targetClusterId) &&
            Objects.equals(this.targetClusterGuid, createdStream.targetClusterGuid) &&
            Objects.equals(this.targetClusterName, createdStream.targetClusterName) &&
            Objects.equals(this.streamStatus, createdStream.streamStatus) &&
            Objects.equals(this.startTime, createdStream.startTime) &&
            Objects.equals(this.restorePointId, createdStream.restorePointId) &&
            Objects.equals(this.restoreType, createdStream.restoreType) &&
            Objects.equals(this.databases, createdStream.databases) &&
            Objects.equals(this.isDelta, createdStream.isDelta) &&
            Objects.equals(this.isForceRestore, createdStream.isForceRestore) &&
            Objects.equals(this.isForce, createdStream.isForce) &&
            Objects.equals(this.processCount, createdStream.processCount) &&
            Objects.equals(this.username, createdStream.username) &&
            Objects.equals(this.actionData, createdStream.actionData) &&
            Objects.equals(this.mirrorRestoreMode, createdStream.mirrorRestoreMode) &&
            Objects.equals(this.errorHandlingMode, createdStream.errorHandlingMode) &&
            Objects.equals(this.resumeHandler, createdStream.resumeHandler) &&
            Objects.equals(this.isRunVerify, createdStream.isRunVerify);
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps equal objects hashing alike;
     * changing any of them, including the contents of databases, changes the hash, so an instance
     * should not be changed while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, sourceClusterId, sourceClusterGuid, sourceClusterName, targetClusterId, targetClusterGuid, targetClusterName, streamStatus, startTime, restorePointId, restoreType, databases, isDelta, isForceRestore, isForce, processCount, username, actionData, mirrorRestoreMode, errorHandlingMode, resumeHandler, isRunVerify);
    }

    /**
     * Builds a multi-line dump with one field per line, each indented four spaces; for example, id
     * = 5 produces the line "    id: 5". Every field is printed, including nulls, which differs
     * from the JSON output.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreatedStreamDto {\n");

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
        sb.append("    databases: ").append(toIndentedString(databases)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForceRestore: ").append(toIndentedString(isForceRestore)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    processCount: ").append(toIndentedString(processCount)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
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
        // Without this check, o.toString() would throw NullPointerException, so null fields print
        // as the text null.
        if (o == null) {
            return "null";
        }
        // Pushes each line break of a nested value four spaces in, so that a value printing as
        // "a\nb" becomes "a\n    b" and its later lines stay under their field.
        return o.toString().replace("\n", "\n    ");
    }

}
