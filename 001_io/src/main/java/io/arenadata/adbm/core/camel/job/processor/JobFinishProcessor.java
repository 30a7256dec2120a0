/*
 * Closes out a job run by recording a JOB_FINISH action and then marking the job history entry
 * done or failed, based on the status of the parent of the action that came before it.
 * getNewActionParam stores the previous action in a per-thread slot. process later reads it back
 * on the same thread and looks up its parent through ActionService. Both calls must therefore run
 * on one thread, with getNewActionParam first. The two finish-status headers are set before the
 * job record is updated.
 */
package io.arenadata.adbm.core.camel.job.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class JobFinishProcessor extends AbstractFinishActionProcessor {
    private final JobService jobService;
    /**
     * Per-thread holder, so exchanges running on different threads never see each other's previous
     * action. It is overwritten on each getNewActionParam call and never cleared in this class.
     */
    private final ThreadLocal<ActionEntity> previousAction;

    protected JobFinishProcessor(final ActionService actionService,
                                 final ActionFactory actionFactory,
                                 final JobService jobService,
                                 final AggregationRepository aggregationRepository,
                                 final CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.previousAction = new ThreadLocal<>();
        this.jobService = jobService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // If nothing was stored on this thread, action stays null. Below, that counts as a failed
        // job with status UNKNOWN.
        val action = previousAction.get() != null ? actionService.get(previousAction.get().getParentId()) : null;
        // This step always reports itself as DONE. Only the parent header and the job record
        // reflect a failure.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, action != null ?
                action.getStatus() : ActionStatus.DONE);
        final Long jobId = exchangeProcessor.getProperty(RequestAttribute.JOB_HISTORY_ID);
        // Only a parent in DONE marks the job done. For example, a parent in FAILED leads to
        // setError on this jobId with a message built from that FAILED status.
        if (action == null || !ActionStatus.DONE.equals(action.getStatus())) {
            jobService.setError(jobId, "Job finished with status " + (action != null ? action.getStatus() :
                    ActionStatus.UNKNOWN));
        } else {
            jobService.setDone(jobId);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        this.previousAction.set(previousAction);
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.JOB_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
