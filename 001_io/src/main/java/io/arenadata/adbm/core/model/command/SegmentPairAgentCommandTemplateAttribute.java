/*
 * Each constant holds the literal placeholder text replaced in a mirror's command template: the
 * primary's host, port and timeline id, and the mirror's data directory.
 */
package io.arenadata.adbm.core.model.command;

/**
 * Placeholders of a command template run on a mirror that are filled with the values of its
 * primary and of the mirror itself.
 */
public enum SegmentPairAgentCommandTemplateAttribute {
    PRIMARY_HOST("${primary_host}"),
    PRIMARY_PORT("${primary_port}"),
    MIRROR_DATA_DIR("${mirror_data_dir}"),
    PRIMARY_TIMELINE_ID("${primary_timeline_id}");

    private final String value;

    SegmentPairAgentCommandTemplateAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
