/*
 * Turns the outcome of the agent request into a start backup result header and a backup status,
 * and on failure sets a new status on the parent action. It reads the action id and agent result
 * from headers, and the backup entity and exception from exchange properties. The backup entity is
 * only changed in memory here, while the parent action is loaded and saved through ActionService.
 * StartPhysicalBackupFinishProcessor later maps the header set here to final action statuses.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.exception.agent.AgentResponseProcessingException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startPhysicalBackupPostProcessor")
public class StartPhysicalBackupPostProcessor extends SimpleActionProcessor {

    public StartPhysicalBackupPostProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        AgentRequestProcessingResult requestProcessingResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // Example: SUCCESS gives header SUCCESS and backup RUNNING, and the parent action is
        // neither loaded nor changed.
        if (requestProcessingResult == AgentRequestProcessingResult.SUCCESS) {
            exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.SUCCESS);
            backup.setStatus(BackupStatus.RUNNING);
        } else {
            // On this path the EXCEPTION property must be present, because its clazz is read
            // below.
            ExceptionDto exception = exchangeProcessor.getProperty(RouteDataAttribute.EXCEPTION);
            ActionEntity currentAction = actionService.get(actionId);
            // The parent is found through the current action's parentId, so the current action is
            // expected to have a parent id.
            ActionEntity parentAction = actionService.get(currentAction.getParentId());
            // The recorded exception class is matched by fully qualified name. An agent response
            // processing error sets TERMINATING on the parent, the header and the backup, and any
            // other exception sets FAILED on all three.
            if (AgentResponseProcessingException.class.getName().equals(exception.getClazz())) {
                parentAction.setStatus(ActionStatus.TERMINATING);
                exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.TERMINATING);
                backup.setStatus(BackupStatus.TERMINATING);
            } else {
                parentAction.setStatus(ActionStatus.FAILED);
                exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.FAILURE);
                backup.setStatus(BackupStatus.FAILED);
            }
            // The parent action is saved in both failure branches, but no save of the backup
            // happens in this method.
            actionService.save(parentAction);
        }

        // Runs for every outcome and uses the shared system clock from AppConfiguration.
        backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_PHYSICAL_BACKUP_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
