/*
 * Declares one constant per exchange header the flows use. Each constant names its header with the
 * same string as its field and fixes the type of its value. GrpcProducer, AgentAnswers and
 * CommonProducer read and write headers through these keys with ExchangeProcessor, so a header's
 * name and type are set in one place. Two constants with the same name string would address one
 * header, possibly with different types.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.common.utils.ControlData;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.resumephysicalbackup.model.CheckResumePhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Typed keys for exchange headers, built like RequestAttribute: every constant is its own
 * anonymous subclass, so its value type stays readable at runtime and decoding a stored exchange
 * restores each header to that type.
 */
public class HeaderAttribute<T> extends AbstractAttribute<T> {

    public static final HeaderAttribute<ActionCommandType> ACTION_COMMAND_TYPE = new HeaderAttribute<>("ACTION_COMMAND_TYPE") {
    };

    /**
     * GrpcProducer picks its stripe monitor from this id. AgentAnswers accepts an answer only if
     * the parked exchange still carries the answer's id here. CommonProducer copies it into
     * ERROR_ACTION_ID on a failure.
     */
    public static final HeaderAttribute<UUID> ACTION_ID = new HeaderAttribute<>("ACTION_ID") {
    };

    public static final HeaderAttribute<ActionType> ACTION_TYPE = new HeaderAttribute<>("ACTION_TYPE") {
    };

    /**
     * Held as a plain String, unlike ARCHIVE_MODE, which is typed as ArchiveMode.
     */
    public static final HeaderAttribute<String> ACTUAL_ARCHIVE_MODE = new HeaderAttribute<>("ACTUAL_ARCHIVE_MODE") {
    };

    /**
     * Like every Boolean key here, an unset flag reads as null rather than false.
     */
    public static final HeaderAttribute<Boolean> ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED = new HeaderAttribute<>("ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED") {
    };

    public static final HeaderAttribute<Boolean> ADPG_IS_CLUSTER_WITH_REPLICAS = new HeaderAttribute<>("ADPG_IS_CLUSTER_WITH_REPLICAS") {
    };

    public static final HeaderAttribute<AgentByRoleMaps> AGENT_BY_ROLE_MAPS = new HeaderAttribute<>("AGENT_BY_ROLE_MAPS") {
    };

    /**
     * The element type is kept as well, so a decoder using this key can restore a list of Strings.
     */
    public static final HeaderAttribute<List<String>> AGENT_COMMANDS = new HeaderAttribute<>("AGENT_COMMANDS") {
    };

    /**
     * Its presence makes GrpcProducer send agent requests; GrpcProducer removes it once they are
     * sent.
     */
    public static final HeaderAttribute<AgentGrpcMethod> AGENT_GRPC_METHOD = new HeaderAttribute<>("AGENT_GRPC_METHOD") {
    };

    /**
     * Removed by GrpcProducer after each request is processed, so it never outlives one send.
     */
    public static final HeaderAttribute<AgentRequest> AGENT_REQUEST = new HeaderAttribute<>("AGENT_REQUEST") {
    };

    /**
     * Compared with the number of distinct request ids answered, and once reached the parked flow
     * goes on; the comparison unboxes it, so it must be set before answers arrive.
     */
    public static final HeaderAttribute<Integer> AGENT_REQUEST_COUNT = new HeaderAttribute<>("AGENT_REQUEST_COUNT") {
    };

    /**
     * Removed by GrpcProducer when the exchange is parked.
     */
    public static final HeaderAttribute<String> AGENT_REQUEST_DATA = new HeaderAttribute<>("AGENT_REQUEST_DATA") {
    };

    /**
     * Holds one of SUCCESS, REQUESTS_FAILED or RESPONSES_FAILED.
     */
    public static final HeaderAttribute<AgentRequestProcessingResult> AGENT_REQUEST_PROCESSING_RESULT = new HeaderAttribute<>("AGENT_REQUEST_PROCESSING_RESULT") {
    };

    public static final HeaderAttribute<AgentRequestStrategy> AGENT_REQUEST_STRATEGY = new HeaderAttribute<>("AGENT_REQUEST_STRATEGY") {
    };

    public static final HeaderAttribute<AgentResponseResult> AGENT_RESPONSE_RESULT = new HeaderAttribute<>("AGENT_RESPONSE_RESULT") {
    };

    /**
     * Picks the AggregationConsumer that AgentAnswers calls for each answer; when absent, none is
     * called.
     */
    public static final HeaderAttribute<AggregationConsumerType> AGGREGATE_CONSUMER = new HeaderAttribute<>("AGGREGATE_CONSUMER") {
    };

    public static final HeaderAttribute<ArchiveMode> ARCHIVE_MODE = new HeaderAttribute<>("ARCHIVE_MODE") {
    };

    public static final HeaderAttribute<Boolean> AS_CHILD_ACTION = new HeaderAttribute<>("AS_CHILD_ACTION") {
    };

    /**
     * The open child requests of the flow, innermost last: the id of the action that started the
     * child flow and the child request endpoint whose replies the child response follows.
     */
    public static final HeaderAttribute<List<String>> CHILD_REQUEST_REPLIES = new HeaderAttribute<>("CHILD_REQUEST_REPLIES") {
    };

    public static final HeaderAttribute<Boolean> CAN_STREAMING_BE_CONTINUED = new HeaderAttribute<>("CAN_STREAMING_BE_CONTINUED") {
    };

    public static final HeaderAttribute<CheckResumePhysicalBackupResult> CHECK_RESUME_BACKUP_ON_AGENTS_RESULT = new HeaderAttribute<>("CHECK_RESUME_BACKUP_ON_AGENTS_RESULT") {
    };

    public static final HeaderAttribute<TopologyVerification> CLUSTER_TOPOLOGY_VERIFICATION_RESULT = new HeaderAttribute<>("CLUSTER_TOPOLOGY_VERIFICATION_RESULT") {
    };

    public static final HeaderAttribute<Integer> COMPLETED_PROGRESS_COUNT = new HeaderAttribute<>("COMPLETED_PROGRESS_COUNT") {
    };

    public static final HeaderAttribute<Boolean> CROSS_HOST_PROBE_FAILED = new HeaderAttribute<>("CROSS_HOST_PROBE_FAILED") {
    };

    public static final HeaderAttribute<ActionStatus> CURRENT_ACTION_FINISH_STATUS = new HeaderAttribute<>("CURRENT_ACTION_FINISH_STATUS") {
    };

    public static final HeaderAttribute<String> CURRENT_ACTION_RESULT = new HeaderAttribute<>("CURRENT_ACTION_RESULT") {
    };

    public static final HeaderAttribute<ActionStatus> CURRENT_ACTION_STATUS = new HeaderAttribute<>("CURRENT_ACTION_STATUS") {
    };

    public static final HeaderAttribute<ClusterTopology> CURRENT_CLUSTER_TOPOLOGY = new HeaderAttribute<>("CURRENT_CLUSTER_TOPOLOGY") {
    };

    /**
     * The nested type is kept whole, so a decoder using this key can restore Integer keys and
     * lists of ControlData.
     */
    public static final HeaderAttribute<Map<Integer, List<ControlData>>> CURRENT_SEGMENT_STATE = new HeaderAttribute<>("CURRENT_SEGMENT_STATE") {
    };

    /**
     * Set by CommonProducer.failed only while still empty, but always overwritten by
     * GrpcEndpoint.proceed with the failed action's id.
     */
    public static final HeaderAttribute<UUID> ERROR_ACTION_ID = new HeaderAttribute<>("ERROR_ACTION_ID") {
    };

    /**
     * GrpcProducer sets it to the AgentResponseBody class name when it swaps the body before
     * parking.
     */
    public static final HeaderAttribute<String> EXCHANGE_BODY_CLASS = new HeaderAttribute<>("EXCHANGE_BODY_CLASS") {
    };

    public static final HeaderAttribute<Boolean> EXCHANGE_IS_DELETED = new HeaderAttribute<>("EXCHANGE_IS_DELETED") {
    };

    /**
     * Keyed by ExecutionPathInfo.ExecutionKey with lists of ExecutionPathInfo; the anonymous
     * subclass keeps this nested type available at runtime.
     */
    public static final HeaderAttribute<Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>>> EXECUTION_PATH = new HeaderAttribute<>("EXECUTION_PATH") {
    };

    public static final HeaderAttribute<Integer> EXTERNAL_CLUSTER_ID = new HeaderAttribute<>("EXTERNAL_CLUSTER_ID") {
    };

    public static final HeaderAttribute<Boolean> IS_CLUSTER_GROUP = new HeaderAttribute<>("IS_CLUSTER_GROUP") {
    };

    public static final HeaderAttribute<Boolean> IS_COMMAND_TEMPLATE = new HeaderAttribute<>("IS_COMMAND_TEMPLATE") {
    };

    public static final HeaderAttribute<Boolean> IS_FORCE_RESTORE = new HeaderAttribute<>("IS_FORCE_RESTORE") {
    };

    public static final HeaderAttribute<Boolean> IS_LAST_ACTION = new HeaderAttribute<>("IS_LAST_ACTION") {
    };

    public static final HeaderAttribute<Boolean> IS_LAST_START_RESTORE_COMMAND_FAILED = new HeaderAttribute<>("IS_LAST_START_RESTORE_COMMAND_FAILED") {
    };

    public static final HeaderAttribute<Boolean> IS_NEED_ADB_CLUSTER_RESTART = new HeaderAttribute<>("IS_NEED_ADB_CLUSTER_RESTART") {
    };

    public static final HeaderAttribute<Boolean> IS_NEED_RETRY_LAST_RESTORE = new HeaderAttribute<>("IS_NEED_RETRY_LAST_RESTORE") {
    };

    public static final HeaderAttribute<Boolean> IS_NEED_TO_APPLY_ARCHIVE_SETTINGS = new HeaderAttribute<>("IS_NEED_TO_APPLY_ARCHIVE_SETTINGS") {
    };

    public static final HeaderAttribute<Boolean> IS_NEED_TO_SETUP_ARCHIVE_COMMAND = new HeaderAttribute<>("IS_NEED_TO_SETUP_ARCHIVE_COMMAND") {
    };

    public static final HeaderAttribute<Boolean> IS_NEED_TO_SETUP_ARCHIVE_MODE = new HeaderAttribute<>("IS_NEED_TO_SETUP_ARCHIVE_MODE") {
    };

    public static final HeaderAttribute<Boolean> IS_NEWER_RESTORE_POINT_PRESENTED = new HeaderAttribute<>("IS_NEWER_RESTORE_POINT_PRESENTED") {
    };

    public static final HeaderAttribute<Boolean> IS_PARALLEL_MIRROR_RESTORE = new HeaderAttribute<>("IS_PARALLEL_MIRROR_RESTORE") {
    };

    public static final HeaderAttribute<Boolean> IS_PATRONI_ENABLED = new HeaderAttribute<>("IS_PATRONI_ENABLED") {
    };

    public static final HeaderAttribute<Boolean> IS_RESTORE_ACTION_FAILED = new HeaderAttribute<>("IS_RESTORE_ACTION_FAILED") {
    };

    public static final HeaderAttribute<Boolean> IS_RUN_VERIFY_BACKUP = new HeaderAttribute<>("IS_RUN_VERIFY_BACKUP") {
    };

    public static final HeaderAttribute<Boolean> IS_TABLE_METADATA_COLLECTION = new HeaderAttribute<>("IS_TABLE_METADATA_COLLECTION") {
    };

    public static final HeaderAttribute<Boolean> NEED_OVERWRITE_ARCHIVE_MODE = new HeaderAttribute<>("NEED_OVERWRITE_ARCHIVE_MODE") {
    };

    public static final HeaderAttribute<Boolean> NEED_TO_RESTORE_MIRRORS = new HeaderAttribute<>("NEED_TO_RESTORE_MIRRORS") {
    };

    public static final HeaderAttribute<ActionStatus> PARENT_ACTION_FINISH_STATUS = new HeaderAttribute<>("PARENT_ACTION_FINISH_STATUS") {
    };

    public static final HeaderAttribute<String> REDIRECT_ENDPOINT = new HeaderAttribute<>("REDIRECT_ENDPOINT") {
    };

    public static final HeaderAttribute<Boolean> REQUESTS_ARE_RECEIVED_FROM_AGENTS = new HeaderAttribute<>("REQUESTS_ARE_RECEIVED_FROM_AGENTS") {
    };

    public static final HeaderAttribute<Boolean> REQUESTS_ARE_SENT_TO_AGENTS = new HeaderAttribute<>("REQUESTS_ARE_SENT_TO_AGENTS") {
    };

    public static final HeaderAttribute<RequestEventBusRoutes> REQUEST_EVENT_BUS_ROUTE = new HeaderAttribute<>("REQUEST_EVENT_BUS_ROUTE") {
    };

    public static final HeaderAttribute<UUID> REQUEST_ID = new HeaderAttribute<>("REQUEST_ID") {
    };

    public static final HeaderAttribute<RestoreTargetType> RESTORE_TARGET_TYPE = new HeaderAttribute<>("RESTORE_TARGET_TYPE") {
    };

    public static final HeaderAttribute<RouteClusterLockInfo> ROUTE_CLUSTER_LOCK_INFO = new HeaderAttribute<>("ROUTE_CLUSTER_LOCK_INFO") {
    };

    public static final HeaderAttribute<String> ROUTE_OPERATION_RESULT = new HeaderAttribute<>("ROUTE_OPERATION_RESULT") {
    };

    public static final HeaderAttribute<String> ROUTE_RESPONSE = new HeaderAttribute<>("ROUTE_RESPONSE") {
    };

    public static final HeaderAttribute<ClusterTopology> SOURCE_CLUSTER_TOPOLOGY = new HeaderAttribute<>("SOURCE_CLUSTER_TOPOLOGY") {
    };

    public static final HeaderAttribute<StartPhysicalBackupResult> START_BACKUP_ACTION_RESULT = new HeaderAttribute<>("START_BACKUP_ACTION_RESULT") {
    };

    public static final HeaderAttribute<StreamingErrorHandlingMode> STREAMING_ERROR_HANDLING_MODE = new HeaderAttribute<>("STREAMING_ERROR_HANDLING_MODE") {
    };

    public static final HeaderAttribute<Boolean> STREAM_CAN_ONLY_BE_RESTARTED = new HeaderAttribute<>("STREAM_CAN_ONLY_BE_RESTARTED") {
    };

    public static final HeaderAttribute<ClusterTopology> TARGET_CLUSTER_TOPOLOGY = new HeaderAttribute<>("TARGET_CLUSTER_TOPOLOGY") {
    };

    public static final HeaderAttribute<Boolean> TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY = new HeaderAttribute<>("TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY") {
    };

    /**
     * Without an anonymous class body, TypeReference captures only the type variable T and the
     * value type is lost, which is why every constant above adds {}.
     */
    public HeaderAttribute(String name) {
        super(name);
    }
}
