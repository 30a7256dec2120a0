/*
 * Defines three direct routes: start, finish and error. Any exception in them is marked handled
 * and sent to the error route, which is also the error reply target returned by getErrorReplyTo.
 */
package io.arenadata.adbm.core.camel.job;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.job.processor.JobFinishProcessor;
import io.arenadata.adbm.core.camel.job.processor.JobStartProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * A scheduled job: the job route's flow runs as a child of JOB_START, and JOB_FINISH records its
 * outcome in job_history.
 */
@Component
@RequiredArgsConstructor
public class JobRouteConfiguration extends ActionRouteBuilder {
    private static final String DIRECT_START = "direct:job_start";
    private static final String DIRECT_FINISH = "direct:job_finish";
    private static final String DIRECT_ERROR = "direct:job_error";

    private final JobStartProcessor jobStartProcessor;
    private final JobFinishProcessor jobFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // AS_CHILD_ACTION is set before jobStartProcessor, so the start action is created as a
        // child action. The child request then runs the job's flow and sends both its done and its
        // failed replies to the finish route, so the finish step runs however the flow ends.
        from(DIRECT_START).routeId(DIRECT_START)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(jobStartProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_FINISH)
                        .buildEndpoint());

        from(DIRECT_FINISH).routeId(DIRECT_FINISH)
                .process(jobFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The common error processor is reached only when an ACTION_ID header exists; without one,
        // defaultActionErrorProcessor is the only handling.
        from(DIRECT_ERROR).routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .end();
    }

    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
