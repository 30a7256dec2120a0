/*
 * Wraps agent gRPC calls made against a dispatcher: cluster status, database list, schemas of one
 * database and a single pg setting. get turns a null stub or a failed lookup into a DOWN DTO.
 * getInfo first calls getClusterInfo and, if that throws, retries with getAdbInfo, copying its
 * fields into a ClusterInfoResponse so callers see one shape. The list and setting methods catch
 * nothing, so provider exceptions reach the caller.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.agent.AdbInfoRequest;
import ADBM.agent.AdbInfoResponse;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterInfoResponse;
import ADBM.agent.ClusterStatus;
import ADBM.agent.CommandType;
import ADBM.agent.DatabaseInfoRequest;
import ADBM.agent.DatabaseSchemaInfo;
import ADBM.agent.GetPgSettingRequest;

import com.google.protobuf.Empty;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DatabaseInfoServiceImpl implements DatabaseInfoService {
    private static final Logger log = LoggerFactory.getLogger(DatabaseInfoServiceImpl.class);
    private final AgentServiceStubProvider agentServiceStubProvider;

    @Override
    public DatabaseDto get(AgentServerStub agentServerStub, int clusterId, CommandType type) {
        // getInfo returns null on failure, so Optional.map gives an empty result for both a null
        // stub and a failed call, and both reach the DOWN branch below.
        Optional<ClusterInfoResponse> adbVersionResponse = Optional.ofNullable(agentServerStub).
            map(dispatcher -> getInfo(dispatcher.getAgentServer(), type));
        return adbVersionResponse.map(s -> new DatabaseDto(getServiceStatus(s.getStatus()), s.getVersion(), clusterId, s.getStartTime()))
            .orElseGet(() -> new DatabaseDto(ServiceStatusDto.DOWN, null, clusterId, null));
    }

    @Override
    public List<String> getDatabaseList(AgentServerStub dispatcher) {
        // Whatever agentServiceStubProvider.apply throws reaches the caller unchanged.
        return agentServiceStubProvider.apply(dispatcher.getAgentServer(),
            agentStub -> agentStub.getDatabases(Empty.newBuilder().build()).getDatabasesList());
    }

    @Override
    public List<DatabaseSchemaInfo> getDatabaseSchemas(AgentServerStub dispatcher, String database) {
        return agentServiceStubProvider.apply(dispatcher.getAgentServer(),
            agentStub -> agentStub.getDatabaseInfo(DatabaseInfoRequest.newBuilder().setDatabase(database).build()).getSchemasList());
    }

    @Override
    public String getPgSetting(AgentServerStub dispatcher, String settingName) {
        return agentServiceStubProvider.apply(dispatcher.getAgentServer(),
            agentStub -> agentStub.getPgSetting(GetPgSettingRequest.newBuilder()
                .setName(settingName)
                .build())
                .getValue());
    }

    private static ServiceStatusDto getServiceStatus(ClusterStatus clusterStatus) {
        // The null check has to come first because a switch on a null enum throws
        // NullPointerException.
        if (clusterStatus == null) {
            return ServiceStatusDto.DOWN;
        }

        // Only CLUSTER_UP maps to UP; every other status, including values added later, is
        // reported DOWN.
        return switch (clusterStatus) {
            case CLUSTER_UP -> ServiceStatusDto.UP;
            default -> ServiceStatusDto.DOWN;
        };
    }

    private ClusterInfoResponse getInfo(String target, CommandType type) {
        try {
            ClusterInfoResponse clusterInfoResponse = agentServiceStubProvider.apply(target,
                agentStub -> agentStub.getClusterInfo(ClusterInfoRequest.newBuilder().setType(type).build()));
            log.trace("Database info from the dispatcher [{}]:  {}", target, clusterInfoResponse);
            return clusterInfoResponse;
        } catch (Exception firstException) {
            // Second attempt uses the older getAdbInfo RPC and copies version, start time and
            // status into the newer response type.
            try {
                log.trace("Try to get database info by old method");
                AdbInfoResponse adbVersionResponse = agentServiceStubProvider.apply(target,
                    agentStub -> agentStub.getAdbInfo(AdbInfoRequest.newBuilder().setType(type).build()));
                ClusterInfoResponse clusterInfoResponse = ClusterInfoResponse.newBuilder()
                    .setVersion(adbVersionResponse.getVersion())
                    .setStartTime(adbVersionResponse.getStartTime())
                    .setStatus(adbVersionResponse.getStatus())
                    .build();
                log.trace("Database info from the dispatcher [{}]:  {}", target, clusterInfoResponse);
                return clusterInfoResponse;
            } catch (Exception ignored) {
                // The logged exception is the first one from getClusterInfo; returning null makes
                // get report the cluster as DOWN.
                log.warn("Failed to get Database info from the dispatcher [%s]".formatted(target), firstException);
                return null;
            }
        }
    }
}
