/*
 * Single-constant enum; getValue gives the hyphenated text, "adbm-agent", rather than the constant
 * name.
 */
package io.arenadata.adbm.common.model.instance;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * The program an instance runs, published under {@link InstanceMetadataType#TYPE}.
 */
public enum InstanceType implements EnumWithValue {
    ADBM_AGENT("adbm-agent");

    private final String value;

    InstanceType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
