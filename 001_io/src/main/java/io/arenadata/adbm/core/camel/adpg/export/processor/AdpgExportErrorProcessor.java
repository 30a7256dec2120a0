/*
 * Handles errors in the export flow. Before the inherited error handling runs, it tries to mark
 * the export record held in the exchange as FAILED. That update is best effort. A missing record,
 * a record without an id, or an exception from the repository does not stop super.process from
 * running.
 */
package io.arenadata.adbm.core.camel.adpg.export.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdpgExportErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgExportErrorProcessor.class);
    private final ExportRepository exportRepository;

    public AdpgExportErrorProcessor(ActionService actionService,
                                    Vertx vertx,
                                    JobService jobService,
                                    @Value("${eureka.instance.hostname}") String hostname,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext,
                                    ExportRepository exportRepository) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.exportRepository = exportRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            ExportRecord newExport = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_EXPORT);
            // Skips records that have no id, for example one that has not yet gone through
            // ExportRepository.create.
            if (newExport != null && newExport.getId() != null) {
                exportRepository.updateStatus(newExport.getId(), ExportStatus.FAILED);
            }
        } catch (Exception ex) {
            // Logged and swallowed so that super.process below still runs.
            log.error(ex.getMessage(), ex);
        }

        // Runs last, whatever happened in the try block above.
        super.process(exchangeProcessor, currentAction);
    }
}
