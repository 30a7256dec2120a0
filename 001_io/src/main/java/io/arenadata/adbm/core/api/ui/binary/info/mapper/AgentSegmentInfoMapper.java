/*
 * Maps agent segment info to its UI model, with default helpers for the role and the service
 * status.
 */
package io.arenadata.adbm.core.api.ui.binary.info.mapper;

import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;

public interface AgentSegmentInfoMapper {

    AgentSegmentInfoDto toDto(AgentSegmentInfo agentSegmentInfo);

    default String getDtoRole(AgentSegmentInfo agentSegmentInfo) {
        // The role is passed through unchanged.
        return agentSegmentInfo.getRole();
    }

    default ServiceStatusDto toStatus(InstanceStatus status) {
        // Matches by constant name, so every InstanceStatus name must exist in ServiceStatusDto or
        // valueOf throws IllegalArgumentException.
        return status == null ? null : ServiceStatusDto.valueOf(status.name());
    }
}
