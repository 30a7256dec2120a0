/*
 * Outcome names written into ROUTE_OPERATION_RESULT by the lookup steps.
 */
package io.arenadata.adbm.core.camel.common.processor;

public enum ResultEnum {
    SUCCESS,
    FAILURE
}
