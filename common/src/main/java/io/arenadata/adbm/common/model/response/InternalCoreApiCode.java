/*
 * Error codes whose literals repeat their constant names, so getValue and name() return the same
 * text for every code.
 */
package io.arenadata.adbm.common.model.response;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Error codes of the core's public API; the value is the code sent to clients.
 */
public enum InternalCoreApiCode implements EnumWithValue {
    /**
     * The generic code, as distinct from the request-specific API_ codes.
     */
    CORE_ERROR("CORE_ERROR"),
    API_INCORRECT_DATA("API_INCORRECT_DATA"),
    API_CLUSTER_NOT_FOUND("API_CLUSTER_NOT_FOUND"),
    API_LOGICAL_BACKUP_CONFIG_NOT_FOUND("API_LOGICAL_BACKUP_CONFIG_NOT_FOUND"),
    API_UNAUTHORIZED("API_UNAUTHORIZED");

    private final String value;

    InternalCoreApiCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
