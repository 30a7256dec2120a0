/*
 * Describes one action as a tree node: its start time, result and ActionDataDto, plus a list of
 * child nodes of the same type. equals, hashCode and toString all recurse through the children,
 * and Jackson omits null fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * An action with its result and its child actions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDetailsDto {

    private Long startTime;

    private String result;

    private ActionDataDto actionData;

    /**
     * Null and empty are distinct: a null list is omitted from the JSON, an empty one is written
     * as [], and equals also treats the two as different.
     */
    private List<ActionDetailsDto> childActions;

    public ActionDetailsDto() {
    }

    @JsonProperty("startTime")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("result")
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @JsonProperty("childActions")
    public List<ActionDetailsDto> getChildActions() {
        return childActions;
    }

    public void setChildActions(List<ActionDetailsDto> childActions) {
        this.childActions = childActions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActionDetailsDto actionDetailsDto = (ActionDetailsDto) o;
        // Comparison goes down the whole tree, since list equality calls equals on each child in
        // order; the same children in a different order make the nodes unequal.
        return Objects.equals(this.startTime, actionDetailsDto.startTime) &&
                Objects.equals(this.result, actionDetailsDto.result) &&
                Objects.equals(this.actionData, actionDetailsDto.actionData) &&
                Objects.equals(this.childActions, actionDetailsDto.childActions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, result, actionData, childActions);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDetailsDto {\n");
        sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
        sb.append("    result: ").append(toIndentedString(result)).append("\n");
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
        // The children print through the list's toString, and toIndentedString adds four spaces
        // after each newline, so each nesting level indents by a further four: a grandchild's
        // field lines start with twelve spaces.
        sb.append("    childActions: ").append(toIndentedString(childActions)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
