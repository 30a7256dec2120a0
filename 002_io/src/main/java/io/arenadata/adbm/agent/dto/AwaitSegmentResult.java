/*
 * Pairs a string result with a Throwable; both are set through the Lombok builder and read through
 * getters.
 */
package io.arenadata.adbm.agent.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AwaitSegmentResult {
    private String result;
    private Throwable exception;
}
