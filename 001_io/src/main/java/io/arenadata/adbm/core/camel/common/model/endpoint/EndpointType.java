/*
 * Names the four kinds of common endpoint, each with a string value that fromValue maps back to
 * its constant.
 */
package io.arenadata.adbm.core.camel.common.model.endpoint;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum EndpointType {
    COMMON_REQUEST("commonRequest"),
    COMMON_RESPONSE("commonResponse"),
    CHILD_REQUEST("childRequest"),
    CHILD_RESPONSE("childResponse");

    private final String value;

    /**
     * A linear scan over the constants. An unknown value ends in IllegalArgumentException, and so
     * does null, because equals with a null argument returns false.
     */
    public static EndpointType fromValue(String value) {
        for (EndpointType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown endpoint type " + value);
    }
}
