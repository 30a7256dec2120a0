/*
 * Saves the backup config built earlier in the route as a DRAFT, after filling in its archive
 * command and cluster topology. The config id in route data decides between update and create.
 * After a create, the new id is written to BACKUP_CONFIG_ID, which the error processor reads. The
 * saved entity then replaces NEW_BACKUP_CONFIG, so later steps see the persisted version.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.PgBackRestProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AdpgPersistBackupConfigDraftProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    private final PgBackRestProperties pgBackRestProperties;

    public AdpgPersistBackupConfigDraftProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 BackupConfigService backupConfigService,
                                                 PgBackRestProperties pgBackRestProperties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.pgBackRestProperties = pgBackRestProperties;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        var backupConfigEntity = exchangeProcessor
                .getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        val requestBackupConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG_ID);

        backupConfigEntity.setStatus(BackupConfigStatus.DRAFT);

        // The entity id is overwritten with the request id. A null id means a new config and leads
        // to the create branch below.
        backupConfigEntity.setId(requestBackupConfigId);

        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID).intValue();
        // Stanza name plus "-1-" plus timeline, for example "main" with timeline 3 gives
        // "main-1-3".
        val actualStanza = backupConfigEntity.getStanzaName() + "-1-" + timelineId;
        StringBuilder additionalParams = new StringBuilder();

        // Only a config file path that is non-null and not blank adds the option. The option
        // carries its own leading space.
        if (StringUtils.isNoneBlank(pgBackRestProperties.getConfigFile())) {
            additionalParams.append(" --config=").append(pgBackRestProperties.getConfigFile());
        }

        // %c is replaced by the stanza and %a by the extra options, while %p is left for
        // PostgreSQL to fill with the WAL file path. With no config file this gives "pgbackrest
        // --stanza=main-1-3 archive-push %p", with two spaces. With "/etc/pgbackrest.conf" it
        // gives "pgbackrest  --config=/etc/pgbackrest.conf --stanza=main-1-3 archive-push %p".
        var archiveCommand = "pgbackrest %a --stanza=%c archive-push %p"
                .replace("%c", actualStanza)
                .replace("%a", additionalParams.toString());

        // A non-blank bin path is trimmed and given a trailing slash only if it lacks one. Both
        // "/usr/bin" and "/usr/bin/" therefore yield "/usr/bin/pgbackrest ...".
        if (StringUtils.isNoneBlank(pgBackRestProperties.getBinPath())) {
            archiveCommand = StringUtils.appendIfMissing(pgBackRestProperties.getBinPath()
                    .trim(), "/") + archiveCommand;
        }

        backupConfigEntity.setArchiveCommand(archiveCommand);
        // Topology is taken from the CURRENT_CLUSTER_TOPOLOGY header, which must be set before
        // this step.
        backupConfigEntity.setClusterTopology(exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY));

        // A request id means an existing config is updated. Otherwise a new one is created and its
        // generated id is stored for later steps.
        if (requestBackupConfigId != null) {
            backupConfigEntity = backupConfigService.update(backupConfigEntity);
        } else {
            backupConfigEntity = backupConfigService.create(backupConfigEntity);
            exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfigEntity.getId());
        }

        // Stores the entity returned by the service rather than the one built here.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfigEntity);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CREATE_OR_UPDATE_DRAFT_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
