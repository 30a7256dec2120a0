/*
 * Wraps a single ActionDataDto under the JSON property actionData; equals and hashCode delegate to
 * it, and toString nests its multi-line form with extra indentation.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Action started by a request; its id is polled for the outcome.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDto {

    private ActionDataDto actionData;

    public ActionDto() {
    }

    @JsonProperty("actionData")
    public ActionDataDto getActionData() {
        return actionData;
    }

    public void setActionData(ActionDataDto actionData) {
        this.actionData = actionData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActionDto actionDto = (ActionDto) o;
        // Two wrappers are equal when their ActionDataDto values match field by field, including
        // both being null.
        return Objects.equals(this.actionData, actionDto.actionData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(actionData);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDto {\n");
        // The nested object's lines are shifted four spaces by toIndentedString, so its fields
        // print at eight spaces under this class's header.
        sb.append("    actionData: ").append(toIndentedString(actionData)).append("\n");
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
