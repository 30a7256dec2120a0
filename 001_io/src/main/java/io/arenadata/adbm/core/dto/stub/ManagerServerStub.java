/*
 * Immutable snapshot of one manager instance: its server, status, service-up timestamp and
 * version, all set once through the constructor.
 */
package io.arenadata.adbm.core.dto.stub;

import io.arenadata.adbm.common.model.instance.InstanceStatus;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A backup manager (core) instance as Eureka lists it.
 */
@Getter
@AllArgsConstructor
public class ManagerServerStub {
    private final String managerServer;
    private final InstanceStatus instanceStatus;
    private final long serviceUpTimestamp;
    private final String version;
}
