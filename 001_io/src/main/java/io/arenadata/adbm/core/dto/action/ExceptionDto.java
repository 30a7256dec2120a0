/*
 * Holds a failed step's exception as plain route data, keeping the exception's class only as a
 * name string beside the agent errors.
 */
package io.arenadata.adbm.core.dto.action;

import java.util.Collection;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An exception a step of an action route failed with, kept as route data: the cluster, the
 * action, the exception class name and the agent errors behind it.
 */
@Data
@NoArgsConstructor
public class ExceptionDto {
    private Integer clusterId;
    private UUID actionId;
    private String clazz;
    private Collection<AgentErrorDto> errors;
}
