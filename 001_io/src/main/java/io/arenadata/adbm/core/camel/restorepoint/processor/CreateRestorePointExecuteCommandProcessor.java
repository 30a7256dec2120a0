/*
 * Builds the SQL request that creates a restore point on the cluster master, and records the
 * restore point name that later steps use. process first settles the name. A name already in the
 * exchange is passed to RestorePointService.getNearestRpName; otherwise a name is generated from
 * the cluster id. The result is written back to the RESTORE_POINT_NAME property. process then
 * sends two SQL commands, one defining a create_restore_point function and one calling it with the
 * escaped name. isGp6 chooses the function text, and the request is sent to the master only.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("createRestorePointExecuteCommandProcessor")
public class CreateRestorePointExecuteCommandProcessor extends AbstractCommandActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateRestorePointExecuteCommandProcessor.class);
    private final RestorePointService restorePointService;

    protected CreateRestorePointExecuteCommandProcessor(final ActionService actionService,
                                                        final ActionFactory actionFactory,
                                                        final AggregationRepository aggregationRepository,
                                                        final CamelContext camelContext,
                                                        RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // This header is set before the name is resolved, so it is already on the exchange if
        // getNearestRpName throws.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);

        // getNullableProperty is used because the name is optional here; a null property selects
        // the generated name.
        String restorePointName = Optional.ofNullable(
                        exchangeProcessor.<String>getNullableProperty(RouteDataAttribute.RESTORE_POINT_NAME))
                .map(rpName -> {
                    // A name given in the exchange is not used as it stands: it is replaced by
                    // whatever getNearestRpName returns for it and the cluster id.
                    return restorePointService.getNearestRpName(rpName, clusterId);
                })
                .orElseGet(() -> {
                    // The generated name depends only on what BackupUtil derives from the cluster
                    // id and is logged so it can be traced.
                    final String rpName = BackupUtil.getRestorePointName(clusterId);
                    log.info("Generated restore point name {} for clusterId {}", rpName, clusterId);
                    return rpName;
                });

        // Writing the final name back lets later steps see the resolved or generated name, such as
        // CollectTableMetadataProcessor, which reads this property as rpName.
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_POINT_NAME, restorePointName);

        // The two function bodies differ only in how they turn an LSN into a WAL file name: the
        // isGp6 branch uses pg_xlogfile_name and the other uses pg_walfile_name. The function
        // creates the restore point and returns jsonb with two arrays. The segments array holds
        // segId, lsn and xlog for every segment, plus a master row under id -1. The databases
        // array lists non-template database names.
        final String createRestorePointFunctionCommand = isGp6(exchangeProcessor)
                ? "CREATE OR REPLACE FUNCTION create_restore_point(restore_point_name TEXT)\n" +
                "RETURNS jsonb\n" +
                "AS $$\n" +
                "DECLARE\n" +
                "     rp jsonb;\n" +
                "     databases TEXT[];\n" +
                "BEGIN\n" +
                "    SELECT json_object_agg(gp_segment_id, restore_lsn) FROM gp_create_restore_point(restore_point_name) into rp;\n" +
                "    SELECT ARRAY(SELECT datname FROM pg_database WHERE datistemplate = false) INTO databases;\n" +
                "\n" +
                "    RETURN \n" +
                "    (\n" +
                "        select  json_build_object(\n" +
                "            'segments', json_agg(json_build_object('segId', gp_segment_id, 'lsn', lsn, 'xlog', xlog)),\n" +
                "            'databases', databases\n" +
                "        ) from\n" +
                "            (SELECT \n" +
                "                seg.gp_segment_id, \n" +
                "                (rp->(seg.gp_segment_id::text) #>> '{}') lsn, \n" +
                "                pg_xlogfile_name((rp->(seg.gp_segment_id::text) #>> '{}')::pg_lsn) xlog\n" +
                "            FROM gp_dist_random('gp_id') seg \n" +
                "            UNION \n" +
                "            SELECT '-1', (rp->('-1') #>> '{}'), pg_xlogfile_name((rp->('-1') #>> '{}')::pg_lsn)) as segLsn\n" +
                "    );\n" +
                "END;\n" +
                "$$ LANGUAGE plpgsql;\n"
                : "CREATE OR REPLACE FUNCTION create_restore_point(restore_point_name TEXT)\n" +
                "RETURNS jsonb\n" +
                "AS $$\n" +
                "DECLARE\n" +
                "     rp jsonb;\n" +
                "     databases TEXT[];\n" +
                "BEGIN\n" +
                "    SELECT json_object_agg(gp_segment_id, restore_lsn) FROM gp_create_restore_point(restore_point_name) into rp;\n" +
                "    SELECT ARRAY(SELECT datname FROM pg_database WHERE datistemplate = false) INTO databases;\n" +
                "\n" +
                "    RETURN \n" +
                "    (\n" +
                "        select  json_build_object(\n" +
                "            'segments', json_agg(json_build_object('segId', gp_segment_id, 'lsn', lsn, 'xlog', xlog)),\n" +
                "            'databases', databases\n" +
                "        ) from\n" +
                "            (SELECT \n" +
                "                seg.gp_segment_id, \n" +
                "                (rp->(seg.gp_segment_id::text) #>> '{}') lsn, \n" +
                "                pg_walfile_name((rp->(seg.gp_segment_id::text) #>> '{}')::pg_lsn) xlog\n" +
                "            FROM gp_dist_random('gp_id') seg \n" +
                "            UNION \n" +
                "            SELECT '-1', (rp->('-1') #>> '{}'), pg_walfile_name((rp->('-1') #>> '{}')::pg_lsn)) as segLsn\n" +
                "    );\n" +
                "END;\n" +
                "$$ LANGUAGE plpgsql;\n";

        // Quote the name as an SQL string literal
        final String escapedRestorePointName = restorePointName.replace("'", "''");
        // The definition comes before the call in the command list because the SELECT needs the
        // function to exist. Doubling single quotes keeps the name inside the literal, e.g. rp'1
        // is sent as 'rp''1'.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(CommandRequest.builder()
                .commands(List.of(createRestorePointFunctionCommand, String.format("SELECT * FROM create_restore_point('%s');", escapedRestorePointName)))
                .agentCommandType(AgentCommandType.SQL)
                .build()));
        // ONLY_MASTER sends both commands to the master alone; per-segment restore points come
        // from gp_create_restore_point inside the function.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    /**
     * Labels this step's action as EXECUTE_COMMAND_CREATE_RESTORE_POINT, linked to the previous
     * action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT)
                .asChildAction(asChildAction)
                .build();
    }
}
