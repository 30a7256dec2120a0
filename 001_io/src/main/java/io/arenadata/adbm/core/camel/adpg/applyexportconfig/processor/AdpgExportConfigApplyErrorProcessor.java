/*
 * Reverts an export config from VERIFYING back to DRAFT when an apply-export-config action fails,
 * then hands the exchange to the inherited action error handling. The config id is read from the
 * exchange properties and may be missing, in which case there is nothing to revert. Any exception
 * from the lookup or the status update is logged and swallowed, so a failed rollback does not
 * prevent the inherited error handling from running.
 */
package io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdpgExportConfigApplyErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgExportConfigApplyErrorProcessor.class);
    private final ExportConfigRepository exportConfigRepository;

    public AdpgExportConfigApplyErrorProcessor(ActionService actionService,
                                               Vertx vertx,
                                               JobService jobService,
                                               @Value("${eureka.instance.hostname}") String hostname,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               ExportConfigRepository exportConfigRepository) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.exportConfigRepository = exportConfigRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // The id can be absent, for example when the failure comes before the draft step has
            // created a new config and stored its id.
            Integer exportConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.EXPORT_CONFIG_ID);
            if (exportConfigId != null) {
                ExportConfigRecord config = exportConfigRepository.getById(exportConfigId).orElse(null);
                // Only VERIFYING is rolled back; DRAFT, VERIFIED or APPLIED configs keep their
                // status, and an id with no stored row is skipped.
                if (config != null && config.getStatus() == ExportConfigStatus.VERIFYING) {
                    exportConfigRepository.updateStatus(exportConfigId, ExportConfigStatus.DRAFT);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Runs outside the try block and after the rollback attempt.
        super.process(exchangeProcessor, currentAction);
    }
}
