/*
 * Prepares the agent call that applies archive settings. It reads the new backup config and the
 * timeline id from exchange properties and derives a pgBackRest restore command from them. It then
 * puts the JSON-encoded request, the ANY_ADPG_NODE strategy and the gRPC method into headers. The
 * route sends the exchange on to the health-check endpoint afterwards. Properties from
 * PgBackRestProperties only change the command text: an optional config-file flag and an optional
 * binary directory prefix.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.ApplyArchiveSettingsRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AdpgApplyArchiveSettingsProcessor extends AbstractCommonActionProcessor {

    private final PgBackRestProperties pgBackRestProperties;

    protected AdpgApplyArchiveSettingsProcessor(final ActionService actionService,
                                                final ActionFactory actionFactory,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext,
                                                PgBackRestProperties pgBackRestProperties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.pgBackRestProperties = pgBackRestProperties;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The request DTO travels as a JSON string in a header, not as the message body.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(getApplyArchiveSettingsRequest(exchangeProcessor)));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_APPLY_ARCHIVE_SETTINGS);
    }

    private ApplyArchiveSettingsRequestDto getApplyArchiveSettingsRequest(ExchangeProcessor exchangeProcessor) {
        // NEW_BACKUP_CONFIG must already be on the exchange; if it is null, the getter call below
        // throws and the route's exception handler takes over.
        BackupConfigEntity backupConfigEntity =
                exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // The archive command is passed through unchanged; only the restore command is derived
        // here.
        String archiveCommand = backupConfigEntity.getArchiveCommand();

        // intValue unboxes the property, so a missing TIMELINE_ID fails here as well.
        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID).intValue();
        // The stanza name gets "-1-" and the timeline id appended, for example "main" and timeline
        // 3 give "main-1-3".
        String actualStanza = backupConfigEntity.getStanzaName() + "-1-" + timelineId;

        StringBuilder additionalParams = new StringBuilder();
        // isNoneBlank with one argument is false for null, empty or whitespace-only values, so a
        // blank config file adds no flag.
        if (StringUtils.isNoneBlank(pgBackRestProperties.getConfigFile())) {
            additionalParams.append(" --config=").append(pgBackRestProperties.getConfigFile());
        }

        // Only %c and %a are replaced; %f and %p stay for PostgreSQL to fill in at restore time.
        // With config file "/etc/pgbackrest.conf" and stanza "main-1-3" the result is "pgbackrest
        // --config=/etc/pgbackrest.conf --stanza=main-1-3 archive-get %f %p". The two spaces come
        // from the template space plus the leading space of the flag; with no config file, the
        // empty replacement still leaves two spaces.
        String restoreCommand = "pgbackrest %a --stanza=%c archive-get %f %p"
                .replace("%c", actualStanza)
                .replace("%a", additionalParams.toString());

        if (StringUtils.isNoneBlank(pgBackRestProperties.getBinPath())) {
            // The trimmed directory gets a trailing slash only if it lacks one, so both "/usr/bin"
            // and "/usr/bin/" yield "/usr/bin/pgbackrest ...".
            restoreCommand = StringUtils.appendIfMissing(pgBackRestProperties.getBinPath().trim(), "/") + restoreCommand;
        }

        return ApplyArchiveSettingsRequestDto.builder()
                .archiveCommand(archiveCommand)
                .restoreCommand(restoreCommand)
                .archiveMode(AdpgcAgentModel.ApplyArchiveSettingsRequest.ArchiveMode.ON)
                .build();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_ARCHIVE_SETTINGS_PATRONI)
                .asChildAction(asChildAction)
                .build();
    }

}
