package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;

import java.util.Map;

import lombok.Getter;
import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.support.DefaultEndpoint;

@Getter
public class CommonEndpoint extends DefaultEndpoint {
    private final EndpointType type;
    private final String requestTo;
    /**
     * Status to target route, in URI order; CommonComponent passes the map takeReplies builds,
     * which may be empty but is never null.
     */
    private final Map<ActionStatus, String> replies;
    private final String errorReplyTo;

    public CommonEndpoint(String uri, CommonComponent component, EndpointType type, String requestTo,
                          Map<ActionStatus, String> replies, String errorReplyTo) {
        super(uri, component);
        this.type = type;
        this.requestTo = requestTo;
        this.replies = replies;
        this.errorReplyTo = errorReplyTo;
    }

    @Override
    public CommonComponent getComponent() {
        return (CommonComponent) super.getComponent();
    }

    @Override
    public Producer createProducer() {
        return new CommonProducer(this);
    }

    @Override
    public Consumer createConsumer(Processor processor) {
        throw new UnsupportedOperationException("common endpoints only send");
    }

    /**
     * Where the flow goes on for a final status: WARNING goes on like DONE; without a reply a
     * failure goes to the error route.
     */
    String getReplyTo(ActionStatus status) {
        // With replies DONE to a and FAILED to b: DONE and WARNING give a, FAILED gives b, and any
        // other status without a reply gives errorReplyTo. DONE or WARNING with no DONE reply give
        // null.
        String reply = replies.get(status == ActionStatus.WARNING ? ActionStatus.DONE : status);
        return reply == null && status != ActionStatus.DONE && status != ActionStatus.WARNING ? errorReplyTo : reply;
    }
}
