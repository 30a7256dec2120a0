/*
 * Declares per-cluster queries about agents, all keyed by the core's cluster id. Segment and agent
 * listings come in a plain form and in a retrying form that takes an already chosen dispatcher and
 * role maps. Database info is read and reset per command type, and agent roles are refreshed
 * either normally or forcibly.
 */
package io.arenadata.adbm.core.service;

import ADBM.agent.CommandType;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import java.util.List;

public interface AgentServerInfoService {

    List<AgentSegmentInfo> getAgentSegmentInfoList(int clusterId);

    List<AgentSegmentInfo> getAgentInfoList(int clusterId);

    List<AgentSegmentInfo> getAgentSegmentInfoListWithRetry(int clusterId,
                                                            AgentServerStub activeDispatcher,
                                                            AgentByRoleMaps agentByRoleMaps);

    DatabaseDto getDatabaseInfo(int clusterId, CommandType type);

    void resetDatabaseInfo(int clusterId, CommandType type);

    void actualizeAgentsRoles(int clusterId);

    void actualizeAgentsRolesForcibly(int clusterId);
}
