/*
 * Quartz job that starts a scheduled export. The trigger key carries the cluster id in its group
 * and the export schedule id after a fixed prefix in its name. A missing or disabled schedule has
 * its trigger removed. Otherwise an export request with a timestamped name goes to
 * CreateExportService under the schedule's user, and the outcome is only logged.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.export.service.CreateExportService;
import io.arenadata.adbm.core.repository.pg.GetExportScheduleRepository;
import io.arenadata.adbm.core.scheduler.quartz.QuartzService;
import io.arenadata.adbm.core.ui.model.CreateExportRequestDto;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.time.format.DateTimeFormatter;

import lombok.RequiredArgsConstructor;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class StartExportJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(StartExportJob.class);
    private static final DateTimeFormatter NAME_TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private final GetExportScheduleRepository getExportScheduleRepository;
    private final CreateExportService createExportService;
    private final QuartzService quartzService;
    /**
     * Host name passed to CreateExportService with each scheduled export.
     */
    @Value("${eureka.instance.hostname}")
    private String hostname;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        TriggerKey triggerKey = jobExecutionContext.getTrigger().getKey();
        int clusterId = Integer.parseInt(triggerKey.getGroup());
        // Strips the prefix from the trigger name, so the prefix followed by 17 yields schedule
        // 17. A non-numeric remainder throws NumberFormatException.
        int exportScheduleId = Integer.parseInt(triggerKey.getName().substring(QuartzService.EXPORT_TRIGGER_NAME_PREFIX.length()));
        ExportScheduleRecord schedule = getExportScheduleRepository.getById(exportScheduleId).orElse(null);
        if (schedule == null || !schedule.getIsEnabled()) {
            log.warn("Export schedule [{}] is missing or disabled, dropping its trigger", exportScheduleId);
            // Unscheduling stops the trigger from firing again for a schedule that no longer
            // applies.
            quartzService.unscheduleExport(clusterId, exportScheduleId);
            return;
        }
        CreateExportRequestDto request = new CreateExportRequestDto();
        // Schedule 17 produces scheduled-17- followed by the current local time to the second.
        // Runs that start in different seconds get distinct names.
        request.setName("scheduled-" + exportScheduleId + "-" +
                DateTimeUtils.localDateTimeNow().format(NAME_TIMESTAMP));
        request.setExportConfigId(schedule.getExportConfigId());
        // The cluster comes from the schedule record rather than the trigger group. A failure
        // result is logged and not rethrown.
        createExportService.create(schedule.getClusterId(), request, schedule.getUsername(), hostname)
                .onSuccess(action -> log.info("Scheduled export started by schedule [{}] in cluster [{}]",
                        exportScheduleId, schedule.getClusterId()))
                .onFailure(error -> log.error("Scheduled export by schedule [{}] in cluster [{}] failed: {}",
                        exportScheduleId, schedule.getClusterId(), error.getMessage(), error));
    }
}
