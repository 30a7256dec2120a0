/*
 * Serves getActionDetails without building a caller context. It parses the actionId path
 * parameter, then loads the action tree and builds the details inside
 * futureExecutor.tryExecuteBlocking, replying 200 with the result.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDetailsFactory;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.ext.web.RoutingContext;

import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Returns an action with, when query parameter all is true, the tree of its child actions.
 */
@Component
@RequiredArgsConstructor
public class GetActionDetailsHandler extends LogicalBackupPubApiHandler {
    private final ActionService actionService;
    private final ActionDetailsFactory actionDetailsFactory;
    private final FutureExecutor futureExecutor;

    @Override
    public String getOperationId() {
        return "getActionDetails";
    }

    @Override
    public void handle(RoutingContext context) {
        // A malformed id such as "123" makes UUID.fromString throw IllegalArgumentException before
        // any lookup.
        UUID actionId = UUID.fromString(context.pathParam("actionId"));
        boolean all = Boolean.parseBoolean(context.queryParams().get("all"));
        // The tree lookup and the factory call both run inside the supplied block, so a failure in
        // either fails the future that reply answers. The all flag is true only for the text
        // "true", ignoring case.
        reply(context, futureExecutor.tryExecuteBlocking(() ->
                actionDetailsFactory.create(actionId, actionService.getActionTree(actionId), Set.of(), all)), 200);
    }
}
