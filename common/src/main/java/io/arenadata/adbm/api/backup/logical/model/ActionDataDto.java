/*
 * Holds an action's id, name and status as strings, with Jackson using the getters' property names
 * and omitting null fields; equals, hashCode and toString all cover the same three fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Identity and state of an action.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDataDto {

    private String id;

    private String name;

    private String status;

    public ActionDataDto() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals an ActionDataDto
        // even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        ActionDataDto actionDataDto = (ActionDataDto) o;
        return Objects.equals(this.id, actionDataDto.id) &&
                Objects.equals(this.name, actionDataDto.name) &&
                Objects.equals(this.status, actionDataDto.status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, status);
    }

    @Override
    public String toString() {
        // Multi-line form, one field per line, so it can be nested inside other toString output.
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDataDto {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as "null", and each newline in a value gains four spaces, so a value spanning
     * lines stays indented under its field: "a\nb" becomes "a" then "    b".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
