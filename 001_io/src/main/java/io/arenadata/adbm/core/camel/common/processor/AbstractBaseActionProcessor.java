/*
 * Shared helpers for action steps. createNewAction builds an action linked to the previous one and
 * saves it. finishAction stamps a final status, a result and a UTC update time, then saves.
 * fillExecutionPath keeps a header map that records which processor handled which action.
 * Subclasses implement process, and preProcessAction and postProcessAction are hooks around it.
 * The setResult helpers write headers for later steps and do not touch the action row.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.apache.camel.Processor;

/**
 * Base of every flow step: each step creates its own action row in the route's action tree and
 * records itself in the execution path.
 */
public abstract class AbstractBaseActionProcessor implements Processor {
    protected final ActionService actionService;
    protected final ActionFactory actionFactory;
    protected final AggregationRepository aggregationRepository;
    protected final CamelContext camelContext;

    protected AbstractBaseActionProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        this.actionService = actionService;
        this.actionFactory = actionFactory;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
    }

    /**
     * A previous action already set in the param wins, and the argument only fills the gap.
     * Callers get the value returned by save.
     */
    protected ActionEntity createNewAction(int clusterId, ActionEntity previousAction, CreateActionParam param) {
        if (param.getPreviousAction() == null) {
            param.setPreviousAction(previousAction);
        }
        return actionService.save(actionFactory.create(clusterId, param));
    }

    /**
     * An empty hook for subclasses to override.
     */
    protected void preProcessAction(ActionEntity action) {
    }

    protected abstract void process(ExchangeProcessor exchangeProcessor);

    /**
     * By default the action stays STARTED: a step that sends agent requests is finished when the
     * answers arrive.
     */
    protected void postProcessAction(ActionEntity action, ExchangeProcessor exchangeProcessor) {
        fillExecutionPath(exchangeProcessor);
    }

    protected void fillExecutionPath(ExchangeProcessor exchangeProcessor) {
        fillExecutionPath(exchangeProcessor, false);
    }

    /**
     * Acts only when the body is an ActionEntity. Any other body leaves the EXECUTION_PATH header
     * untouched.
     */
    protected void fillExecutionPath(ExchangeProcessor exchangeProcessor, boolean isError) {
        Object body = exchangeProcessor.getBody();
        if (!(body instanceof ActionEntity action)) {
            return;
        }
        // The map and the list are copied shallowly before a new map is written back. The
        // ExecutionPathInfo objects inside are shared, so setError below changes the same instance
        // the old header holds.
        Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath = Optional
                .ofNullable(exchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH))
                .map(HashMap::new)
                .orElseGet(HashMap::new);
        // The key is the route the exchange came from plus the action's parent id. A null route id
        // is replaced so the key never holds null.
        String endpoint = Optional.ofNullable(exchangeProcessor.getExchange().getFromRouteId()).orElse("");
        ExecutionPathInfo.ExecutionKey key = new ExecutionPathInfo.ExecutionKey(endpoint, action.getParentId());
        List<ExecutionPathInfo> infos = new ArrayList<>(executionPath.getOrDefault(key, List.of()));
        Optional<ExecutionPathInfo> existing = infos.stream()
                .filter(info -> action.getId().equals(info.getActionId()))
                .findFirst();
        // A repeat visit for the same action id neither adds an entry nor raises executionCount.
        // It can only turn the error flag on. For example, false followed by true gives true, and
        // true followed by false stays true.
        if (existing.isPresent()) {
            existing.get().setError(existing.get().isError() || isError);
        } else {
            // On the first visit the count starts at 1, and the gRPC method comes from the current
            // AGENT_GRPC_METHOD header.
            infos.add(ExecutionPathInfo.builder()
                    .actionId(action.getId())
                    .processorClass(getClass().getSimpleName())
                    .grpcMethod(exchangeProcessor.getHeader(HeaderAttribute.AGENT_GRPC_METHOD))
                    .executionCount(1)
                    .isError(isError)
                    .build());
        }
        executionPath.put(key, infos);
        exchangeProcessor.setHeader(HeaderAttribute.EXECUTION_PATH, executionPath);
    }

    protected void finishAction(ActionEntity action) {
        finishAction(action, ActionStatus.DONE);
    }

    /**
     * Keeps the result the action already holds.
     */
    protected void finishAction(ActionEntity action, ActionStatus status) {
        finishAction(action, status, action.getResult());
    }

    protected void finishAction(ActionEntity action, ActionStatus status, String result) {
        // A null status falls back to DONE. The result is written as given, so passing null clears
        // it.
        action.setStatus(status == null ? ActionStatus.DONE : status);
        action.setResult(result);
        action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        actionService.save(action);
    }

    protected void setResult(ExchangeProcessor exchangeProcessor, String result) {
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_RESULT, result);
    }

    protected void setResult(ExchangeProcessor exchangeProcessor, String result, ActionStatus status) {
        setResult(exchangeProcessor, result);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_STATUS, status);
    }

    /**
     * A missing AS_CHILD_ACTION header counts as false.
     */
    protected boolean asChildAction(ExchangeProcessor exchangeProcessor) {
        return exchangeProcessor.removeNullableHeader(HeaderAttribute.AS_CHILD_ACTION).orElse(false);
    }

    protected boolean isGp6(ExchangeProcessor exchangeProcessor) {
        AdbVersion adbVersion = exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION);
        // A missing ADB_VERSION property counts as GP6, so only a known non-GP6 version returns
        // false.
        return adbVersion == null || adbVersion.isGp6();
    }
}
