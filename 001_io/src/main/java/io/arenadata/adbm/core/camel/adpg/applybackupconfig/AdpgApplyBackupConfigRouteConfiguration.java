/*
 * Defines the Camel routes that apply a backup configuration to an ADPG cluster as a chain of
 * direct endpoints, each handing off to the next. The chain runs in this order: refresh the
 * cluster topology, persist a draft config and bump the cluster version, optionally push an S3 CA
 * certificate, verify storage, then run a cross-host write/read/cleanup probe. It continues by
 * applying archive settings through Patroni or plain Postgres, persisting the verified config,
 * applying it on agents, and updating the action list before the child response is sent. Remote
 * steps are split into a request route and a response route that share one endpoint string. Any
 * exception or failed request ends in the shared error route.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyArchiveSettingsPatroniProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyArchiveSettingsPostgresProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigErrorProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgPersistBackupConfigDraftProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.CrossHostProbeCleanupProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.CrossHostProbeReadProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.CrossHostProbeReadResponseProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.CrossHostProbeWriteProcessor;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.CrossHostProbeWriteResponseProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.ApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistBackupConfigResultProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.PersistBackupConfigVerifiedProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.RemoveStaleDraftBackupConfigProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.UpdateClusterVersionProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.VerifyStorageProcessor;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.VerifyStorageResponseProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckS3CaCertificateProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateUpdateS3SslCertRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterActionListProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.adpg.applybackupconfig.AdpgApplyBackupConfigRoutes.*;

/**
 * Lombok builds the constructor with one parameter per final field, in field declaration order.
 * The names in ConstructorProperties are matched by position, so adding, removing or reordering a
 * field requires the same change to this list.
 */
@Slf4j
@Component
@RequiredArgsConstructor(onConstructor_ = {@ConstructorProperties({
        "persistBackupConfigDraftProcessor",
        "updateClusterVersionProcessor",
        "removeStaleDraftBackupConfigProcessor",
        "checkS3CaCertificateProcessor",
        "createUpdateS3SslCertRequestProcessor",
        "verifyStorageProcessor",
        "verifyStorageResponseProcessor",
        "crossHostProbeWriteProcessor",
        "crossHostProbeWriteResponseProcessor",
        "crossHostProbeReadProcessor",
        "crossHostProbeReadResponseProcessor",
        "crossHostProbeCleanupProcessor",
        "applyArchiveSettingsPostgresProcessor",
        "adpgApplyArchiveSettingsPatroniProcessor",
        "persistBackupConfigVerifiedProcessor",
        "applyBackupConfigProcessor",
        "persistBackupConfigResultProcessor",
        "updateClusterActionListProcessor",
        "applyBackupConfigFinishProcessor",
        "applyBackupConfigErrorProcessor"
})})
public class AdpgApplyBackupConfigRouteConfiguration extends ActionRouteBuilder {

	// Every processor is injected once and shared by all exchanges running these routes, so
	// per-run data has to travel on the exchange rather than in these processors.
	private final AdpgPersistBackupConfigDraftProcessor persistBackupConfigDraftProcessor;
	private final UpdateClusterVersionProcessor updateClusterVersionProcessor;
	private final RemoveStaleDraftBackupConfigProcessor removeStaleDraftBackupConfigProcessor;
	private final CheckS3CaCertificateProcessor checkS3CaCertificateProcessor;
	private final CreateUpdateS3SslCertRequestProcessor createUpdateS3SslCertRequestProcessor;
	private final VerifyStorageProcessor verifyStorageProcessor;
	private final VerifyStorageResponseProcessor verifyStorageResponseProcessor;
	private final CrossHostProbeWriteProcessor crossHostProbeWriteProcessor;
	private final CrossHostProbeWriteResponseProcessor crossHostProbeWriteResponseProcessor;
	private final CrossHostProbeReadProcessor crossHostProbeReadProcessor;
	private final CrossHostProbeReadResponseProcessor crossHostProbeReadResponseProcessor;
	private final CrossHostProbeCleanupProcessor crossHostProbeCleanupProcessor;
	private final AdpgApplyArchiveSettingsPostgresProcessor applyArchiveSettingsPostgresProcessor;
	private final AdpgApplyArchiveSettingsPatroniProcessor adpgApplyArchiveSettingsPatroniProcessor;
	private final PersistBackupConfigVerifiedProcessor persistBackupConfigVerifiedProcessor;
	private final ApplyBackupConfigProcessor applyBackupConfigProcessor;
	private final PersistBackupConfigResultProcessor persistBackupConfigResultProcessor;
	private final UpdateClusterActionListProcessor updateClusterActionListProcessor;
	private final AdpgApplyBackupConfigFinishProcessor applyBackupConfigFinishProcessor;
	private final AdpgApplyBackupConfigErrorProcessor applyBackupConfigErrorProcessor;

	// Each route uses its own endpoint string as its routeId, which keeps the ids unique as long
	// as the endpoint constants are distinct.
	@SuppressWarnings("DuplicatedCode")
	@Override
	public void configure() {
		// Marking the exception as handled stops it from propagating back to the caller of the
		// route. The exchange is instead sent to the error route, which reports the failure.
		onException(Exception.class)
			.handled(true)
			.to(DIRECT_ERROR);

		// Actualize cluster topology on agents
		from(DIRECT_GET_CLUSTER_TOPOLOGY)
			.routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
			.setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
			.to(createCommonRequest("direct:common_getAdpgClusterTopology")
				.setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
				.onDone(DIRECT_PERSIST_DRAFT_BACKUP_CONFIG)
				.onFailed(DIRECT_ERROR)
				.buildEndpoint());

		// This route is entered only through the onDone of the topology request above, so the
		// draft is persisted after the agent role map has been actualized.
		from(DIRECT_PERSIST_DRAFT_BACKUP_CONFIG)
			.routeId(DIRECT_PERSIST_DRAFT_BACKUP_CONFIG)
			.process(persistBackupConfigDraftProcessor)
			.to(DIRECT_UPDATE_CLUSTER_VERSION);

		// Update cluster version
		from(DIRECT_UPDATE_CLUSTER_VERSION)
			.routeId(DIRECT_UPDATE_CLUSTER_VERSION)
			.process(updateClusterVersionProcessor)
			.process(removeStaleDraftBackupConfigProcessor)
			.to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
				.setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
				.onDone(DIRECT_CHECK_S3_CA_CERT)
				.onFailed(DIRECT_ERROR)
				.buildEndpoint())
		;

		// The branch compares the ROUTE_OPERATION_RESULT header with the enum constant names as
		// strings. A non-empty CA certificate first goes through the certificate request, while an
		// empty one skips straight to storage verification. A missing header or any other value
		// goes to the error route.
		from(DIRECT_CHECK_S3_CA_CERT)
			.routeId(DIRECT_CHECK_S3_CA_CERT)
			.process(checkS3CaCertificateProcessor)
			.choice()
				.when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY.name()))
					.to(DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
				.when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, BackupConfigPersistResult.CA_CERTIFICATE_EMPTY.name()))
					.to(DIRECT_VERIFY_STORAGE)
				.otherwise()
					.to(DIRECT_ERROR)
			.endChoice()
		;

		// Check and create or update s3 client SSL cert
		from(DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
			.routeId(DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST)
			.process(createUpdateS3SslCertRequestProcessor)
			.to(createChildRequest()
				.onDone(DIRECT_VERIFY_STORAGE)
				.onFailed(DIRECT_ERROR)
				.buildEndpoint());

		// The same endpoint string is used as the target of the request route and as the consumer
		// of the response route, so the reply re-enters at the route declared just below. Building
		// the string twice could produce two different endpoints.
		String verifyStorageResponse = createGrpcRequest(VERIFY_STORAGE_RESPONSE_PROCESS)
			.buildEndpoint();
		// verify storage availability
		from(DIRECT_VERIFY_STORAGE)
			.routeId(DIRECT_VERIFY_STORAGE)
			.process(verifyStorageProcessor)
			.to(verifyStorageResponse);

		// No branch follows the storage response, so after the response processor runs, control
		// always moves on to the probe write.
		from(verifyStorageResponse)
			.routeId(verifyStorageResponse)
			.process(verifyStorageResponseProcessor)
			.to(DIRECT_CROSS_HOST_PROBE_WRITE);

		// cross host probe
		String crossHostProbeWriteResponse = createGrpcRequest(CROSS_HOST_PROBE_WRITE_RESPONSE_PROCESS)
			.buildEndpoint();
		// This route expects the body to be an ActionEntity. Any other body type throws
		// ClassCastException, which the onException clause sends to the error route.
		from(DIRECT_CROSS_HOST_PROBE_WRITE)
			.routeId(DIRECT_CROSS_HOST_PROBE_WRITE)
			.process(exchange -> {
				// The current action's id is stored as ROOT_ACTION_ID before the write processor
				// runs. Later steps therefore see the same id even if the body is replaced.
				ActionEntity currentAction = (ActionEntity) exchange.getIn().getBody();
				new ExchangeProcessor(exchange).setProperty(RouteDataAttribute.ROOT_ACTION_ID, currentAction.getId());
			})
			.process(crossHostProbeWriteProcessor)
			.to(crossHostProbeWriteResponse);

		// When the write fails, the read step is skipped but cleanup still runs, so both the
		// success and the failure path pass through cleanup.
		from(crossHostProbeWriteResponse)
			.routeId(crossHostProbeWriteResponse)
			.process(crossHostProbeWriteResponseProcessor)
			.choice()
				.when(PredicateBuilder.equals(HeaderAttribute.CROSS_HOST_PROBE_FAILED, true))
					.to(DIRECT_CROSS_HOST_PROBE_CLEANUP)
				.otherwise()
					.to(DIRECT_CROSS_HOST_PROBE_READ)
			.end();

		// This follows the same shared request/response endpoint pattern as the storage check.
		String crossHostProbeReadResponse = createGrpcRequest(CROSS_HOST_PROBE_READ_RESPONSE_PROCESS)
			.buildEndpoint();
		from(DIRECT_CROSS_HOST_PROBE_READ)
			.routeId(DIRECT_CROSS_HOST_PROBE_READ)
			.process(crossHostProbeReadProcessor)
			.to(crossHostProbeReadResponse);

		// The read result is not branched on here. Any failure flag is checked only once the
		// cleanup response arrives, so cleanup always runs before the action is aborted.
		from(crossHostProbeReadResponse)
			.routeId(crossHostProbeReadResponse)
			.process(crossHostProbeReadResponseProcessor)
			.to(DIRECT_CROSS_HOST_PROBE_CLEANUP);

		// cross host probe clean up
		String crossHostProbeCleanupResponse = createGrpcRequest(CROSS_HOST_PROBE_CLEANUP_RESPONSE_PROCESS)
			.buildEndpoint();
		from(DIRECT_CROSS_HOST_PROBE_CLEANUP)
			.routeId(DIRECT_CROSS_HOST_PROBE_CLEANUP)
			.process(crossHostProbeCleanupProcessor)
			.to(crossHostProbeCleanupResponse);

		// This route has no processor and only reads the CROSS_HOST_PROBE_FAILED header left by
		// the earlier probe steps. A value of true sends the exchange to the error route, and
		// anything else continues to the archive settings.
		from(crossHostProbeCleanupResponse)
			.routeId(crossHostProbeCleanupResponse)
			.choice()
				.when(PredicateBuilder.equals(HeaderAttribute.CROSS_HOST_PROBE_FAILED, true))
					// Если произошла ошибка нужно прервать исполнение экшена
					.to(DIRECT_ERROR)
				.otherwise()
					.to(DIRECT_CHECK_CLUSTER_HAS_PATRONI)
			.end();

		// Exactly one of the two processors runs. Patroni is used only when IS_PATRONI_ENABLED
		// equals true, so a missing header falls back to Postgres. After end(), both branches
		// share the same child request, whose completion leads to persisting the verified config.
		from(DIRECT_CHECK_CLUSTER_HAS_PATRONI)
			.routeId(DIRECT_CHECK_CLUSTER_HAS_PATRONI)
			.choice()
			.when(PredicateBuilder.equals(HeaderAttribute.IS_PATRONI_ENABLED, true))
			.process(adpgApplyArchiveSettingsPatroniProcessor)
			.otherwise()
			.process(applyArchiveSettingsPostgresProcessor)
			.end()
			.to(createChildRequest()
				.onDone(DIRECT_PERSIST_VERIFIED_BACKUP_CONFIG)
				.onFailed(DIRECT_ERROR)
				.buildEndpoint()
			);

		// persist S3 settings as verified
		from(DIRECT_PERSIST_VERIFIED_BACKUP_CONFIG)
			.routeId(DIRECT_PERSIST_VERIFIED_BACKUP_CONFIG)
			.process(persistBackupConfigVerifiedProcessor)
			.to(DIRECT_APPLY_BACKUP_CONFIG_AGENTS);

		// This is the same shared endpoint pattern again: the apply request and the route that
		// persists its result both use this one string.
		String applyBackupConfigPersistResult = createGrpcRequest(APPLY_BACKUP_CONFIG_PERSIST_RESULT)
			.buildEndpoint();
		// apply backup config on agents
		from(DIRECT_APPLY_BACKUP_CONFIG_AGENTS)
			.routeId(DIRECT_APPLY_BACKUP_CONFIG_AGENTS)
			.process(applyBackupConfigProcessor)
			.to(applyBackupConfigPersistResult);

		// The result is persisted before the action list is updated, so the cluster's list is
		// refreshed only after the agents have answered.
		from(applyBackupConfigPersistResult)
			.routeId(applyBackupConfigPersistResult)
			.process(persistBackupConfigResultProcessor)
			.to(DIRECT_UPDATE_CLUSTER_ACTION_LIST);

		// This step runs unconditionally after the result is persisted; no header is checked
		// before the finish step.
		from(DIRECT_UPDATE_CLUSTER_ACTION_LIST)
			.routeId(DIRECT_UPDATE_CLUSTER_ACTION_LIST)
			.process(updateClusterActionListProcessor)
			.to(DIRECT_APPLY_BACKUP_CONFIG_FINISH);

		// This is the last step on the success path and ends by sending the child response built
		// by the base builder.
		from(DIRECT_APPLY_BACKUP_CONFIG_FINISH)
			.routeId(DIRECT_APPLY_BACKUP_CONFIG_FINISH)
			.process(applyBackupConfigFinishProcessor)
			.to(createChildResponse().buildEndpoint());

		// Error processing
		from(DIRECT_ERROR)
			.routeId(DIRECT_ERROR)
			.process(applyBackupConfigErrorProcessor)
			.choice()
				.when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull()).to("direct:common_errorProcessor")
				.otherwise().endChoice();
	}

	// Returning DIRECT_ERROR means that errors reported through the base builder land in the same
	// route as exceptions and failed requests. That route forwards to the common error processor
	// only when an ACTION_ID header is present.
	@Override
	public String getErrorReplyTo() {
		return DIRECT_ERROR;
	}
}
