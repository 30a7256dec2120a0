/*
 * Stamps every backup in the verification request with one shared verification time. It collects
 * the backup GUIDs from the request property and reads the current UTC time once. It passes both
 * to the backup service in a single update call and then logs the time and GUIDs. The step is
 * recorded as a SET_VERIFICATION_DATE action linked to the previous one.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("setVerificationDateProcessor")
public class SetVerificationDateProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(SetVerificationDateProcessor.class);

    private final BackupService backupService;

    public SetVerificationDateProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext,
                                        BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupsVerificationRequest verificationRequest = exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);
        // Collecting into a set drops duplicate GUIDs. An empty backup list still reaches the
        // service, as an empty set.
        Set<UUID> guids = verificationRequest.getBackups().stream()
            .map(BackupEntity::getGuid)
            .collect(Collectors.toSet());
        // Uses the shared UTC clock, so the stored LocalDateTime is UTC wall time with no zone
        // attached. All backups in this call get the identical value.
        LocalDateTime verificationDate = LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK);
        backupService.updateVerificationDate(guids, verificationDate);
        log.info("Verification date {} is set for verified backups {}", verificationDate, guids);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.SET_VERIFICATION_DATE)
            .asChildAction(asChildAction)
            .build();
    }
}
