/*
 * Each constant carries its literal placeholder text, which ExecuteCommandRequestFactory replaces
 * with the segment's port or data directory.
 */
package io.arenadata.adbm.core.model.command;

/**
 * Placeholders of a command template that are filled with the values of the segment it runs on.
 */
public enum AgentCommandTemplateAttribute {
    PORT("${port}"),
    DATA_DIR("${data_dir}");

    private final String value;

    AgentCommandTemplateAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
