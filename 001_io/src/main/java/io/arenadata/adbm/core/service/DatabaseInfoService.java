/*
 * Declares database queries sent through an agent stub: database info for a cluster and command,
 * database names, one database's schemas, and one named setting's value as text.
 */
package io.arenadata.adbm.core.service;

import ADBM.agent.CommandType;
import ADBM.agent.DatabaseSchemaInfo;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import java.util.List;

public interface DatabaseInfoService {
    DatabaseDto get(AgentServerStub agentStub, int clusterId, CommandType command);
    List<String> getDatabaseList(AgentServerStub stubByHost);
    List<DatabaseSchemaInfo> getDatabaseSchemas(AgentServerStub stubByHost, String database);
    String getPgSetting(AgentServerStub stub, String setting);
}
