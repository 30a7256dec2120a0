/*
 * Carries the parameters of a restore request: the rpName string, the list of databases to
 * restore, several Boolean flags, a process count and a mirror restore mode. When JSON omits a
 * property, the no-arg constructor and field initializers supply defaults: an empty list, true for
 * isDelta, isForce and isRetry, 1 for processCount, NO for the mirror mode and false for
 * isRunVerify. A JSON property set explicitly to null still reaches the setter and overwrites the
 * default with null. equals, hashCode and toString all cover the same eight fields in the same
 * order.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Restore Request
 */


@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RestoreRequestDto   {
    private String rpName;

    /**
     * Starts as an empty ArrayList rather than null, so NON_NULL, which drops only nulls, still
     * writes "restoredDatabases": [] for an instance that never had a list set.
     */
    private List<String> restoredDatabases = new ArrayList<>();

    private Boolean isDelta = true;

    private Boolean isForce = true;

    /**
     * Defaults to 1; no code here rejects zero, negative or null values.
     */
    private Integer processCount = 1;

    private Boolean isRetry = true;

    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

    private Boolean isRunVerify = false;

    public RestoreRequestDto() {
    }

    /**
     * Takes each argument as given without applying the defaults, so a null restoredDatabases or
     * isRetry stays null and that property is then omitted from the JSON.
     */
    public RestoreRequestDto(String rpName, List<String> restoredDatabases, Boolean isDelta, Boolean isForce, Integer processCount, Boolean isRetry, MirrorRestoreModeDto mirrorRestoreMode, Boolean isRunVerify) {
        this.rpName = rpName;
        this.restoredDatabases = restoredDatabases;
        this.isDelta = isDelta;
        this.isForce = isForce;
        this.processCount = processCount;
        this.isRetry = isRetry;
        this.mirrorRestoreMode = mirrorRestoreMode;
        this.isRunVerify = isRunVerify;
    }

    /**
     * Get rpName
     * @return rpName
     */
    @JsonProperty("rpName")
    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    /**
     * Get restoredDatabases
     * @return restoredDatabases
     */
    @JsonProperty("restoredDatabases")
    public List<String> getRestoredDatabases() {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // object's equality and hash.
        return restoredDatabases;
    }

    public void setRestoredDatabases(List<String> restoredDatabases) {
        this.restoredDatabases = restoredDatabases;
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
     * Get isRetry
     * @return isRetry
     */
    @JsonProperty("isRetry")
    public Boolean getIsRetry() {
        return isRetry;
    }

    public void setIsRetry(Boolean isRetry) {
        this.isRetry = isRetry;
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
     * Requires the exact same class and compares all eight fields with Objects.equals, and
     * restoredDatabases is compared in order, so ["a","b"] does not equal ["b","a"].
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreRequestDto restoreRequest = (RestoreRequestDto) o;
        return Objects.equals(this.rpName, restoreRequest.rpName) &&
            Objects.equals(this.restoredDatabases, restoreRequest.restoredDatabases) &&
            Objects.equals(this.isDelta, restoreRequest.isDelta) &&
            Objects.equals(this.isForce, restoreRequest.isForce) &&
            Objects.equals(this.processCount, restoreRequest.processCount) &&
            Objects.equals(this.isRetry, restoreRequest.isRetry) &&
            Objects.equals(this.mirrorRestoreMode, restoreRequest.mirrorRestoreMode) &&
            Objects.equals(this.isRunVerify, restoreRequest.isRunVerify);
    }

    /**
     * Uses the same eight fields as equals, so two equal requests always produce the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(rpName, restoredDatabases, isDelta, isForce, processCount, isRetry, mirrorRestoreMode, isRunVerify);
    }

    /**
     * Prints every field on its own indented line, nulls included, which makes it fuller than the
     * JSON form.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RestoreRequestDto {\n");

        sb.append("    rpName: ").append(toIndentedString(rpName)).append("\n");
        sb.append("    restoredDatabases: ").append(toIndentedString(restoredDatabases)).append("\n");
        sb.append("    isDelta: ").append(toIndentedString(isDelta)).append("\n");
        sb.append("    isForce: ").append(toIndentedString(isForce)).append("\n");
        sb.append("    processCount: ").append(toIndentedString(processCount)).append("\n");
        sb.append("    isRetry: ").append(toIndentedString(isRetry)).append("\n");
        sb.append("    mirrorRestoreMode: ").append(toIndentedString(mirrorRestoreMode)).append("\n");
        sb.append("    isRunVerify: ").append(toIndentedString(isRunVerify)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns the text null instead of calling toString on a null field, which would throw.
        if (o == null) {
            return "null";
        }
        // Indents each continuation line of a multi-line nested value by four spaces so that it
        // stays inside this object's block.
        return o.toString().replace("\n", "\n    ");
    }

}
