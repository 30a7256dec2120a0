/*
 * Decides which archive settings still need to be applied to the database by comparing its live
 * values with the desired ones. The results are written as two boolean headers,
 * IS_NEED_TO_SETUP_ARCHIVE_MODE and IS_NEED_TO_SETUP_ARCHIVE_COMMAND. The live archive_mode comes
 * from the ACTUAL_ARCHIVE_MODE header, which AdpgCreateArchiveModeFromResponseProcessor fills. The
 * live archive_command comes from the "out" field of the agent response currently on the exchange.
 * The desired command is taken from the NEW_BACKUP_CONFIG property.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.processor;

import io.arenadata.adbm.common.logging.MaskingConverter;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdpgCheckBackupConfigProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgCheckBackupConfigProcessor.class);

    public AdpgCheckBackupConfigProcessor(ActionService actionService, ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The current config may be null and is only logged; the confidential marker routes it
        // through masking.
        BackupConfigEntity currentBackupConfig = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG);
        log.info(MaskingConverter.CONFIDENTIAL_MARKER, "Current backup config: {}", currentBackupConfig);

        // A missing ARCHIVE_MODE header means the desired mode is on.
        ArchiveMode archiveMode = exchangeProcessor.<ArchiveMode>getNullableHeader(HeaderAttribute.ARCHIVE_MODE).orElse(ArchiveMode.on);
        Optional<String> actualArchiveMode = exchangeProcessor.getNullableHeader(HeaderAttribute.ACTUAL_ARCHIVE_MODE);
        // The comparison ignores case, so an actual "ON" matches a desired on and gives false,
        // while "off" gives true. A missing actual mode also counts as needing setup.
        boolean isNeedToSetupArchiveMode = actualArchiveMode.map(mode -> !mode.equalsIgnoreCase(archiveMode.toString())).orElse(true);
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_MODE, isNeedToSetupArchiveMode);

        var response = exchangeProcessor.<AgentResponseResult>getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // findAny takes an arbitrary entry of the agent response map, so only one host's output is
        // used. An empty map throws IllegalStateException.
        String actualArchiveCommand = response.getAgentResponseMap()
                .values()
                .stream()
                .findAny()
                .map(result -> result.getJsonBody().getString("out"))
                .orElseThrow(() -> new IllegalStateException("The result of executing SHOW archive_command is empty"));
        BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);

        // The comparison is exact and case-sensitive; for example, a trailing space in the agent
        // output makes the commands count as different. A null desired command also yields true.
        boolean archiveCommandChanged = !actualArchiveCommand.equals(backupConfigEntity.getArchiveCommand());
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_COMMAND, archiveCommandChanged);
        log.info("Result of comparing current and new backup configs are: {}",
                archiveCommandChanged ? "different" : "equal");
    }

    /**
     * Records this step as a CHECK_BACKUP_CONFIG action, linked to the previous action and
     * optionally as its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }

}
