/*
 * Polls the core service for an action's details until the root action reaches a finished status
 * or the configured timeout passes. Each round it prints a one-line progress message that
 * overwrites the previous one. Each poll fetches the whole action tree and flattens it, then logs
 * only actions seen for the first time and parents whose status changed; seen statuses are kept in
 * a map that belongs to the instance and lasts across calls. On finish it prints the final status
 * and, for a root that is not DONE and has no result text, fills in a child's result. On timeout
 * it throws a RuntimeException.
 */
package io.arenadata.adbm.cli.service.impl;

import io.arenadata.adbm.api.backup.logical.client.ActionsApi;
import io.arenadata.adbm.api.backup.logical.model.ActionDetailsDto;
import io.arenadata.adbm.cli.configuration.properties.ActionProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.CoreApiResponse;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.service.CommandActionOutputResultProcessor;
import io.arenadata.adbm.common.model.action.ActionStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class CommandActionOutputResultProcessorImpl implements CommandActionOutputResultProcessor {
    private static final Logger log = LoggerFactory.getLogger(CommandActionOutputResultProcessorImpl.class);
    /**
     * The progress suffix grows from zero to five dots across successive polls, then starts again.
     */
    public static final String PROGRESS_BAR = ".....";
    /**
     * The leading carriage return moves the cursor to the start of the line, so each write
     * replaces the last one. The final %s holds the dots while polling and the status at the end.
     */
    private static final String COMMAND_MESSAGE_TEMPLATE = "\r%s in progress. Action id = %s. Performing \"%s\".%s";
    private final ActionsApi actionsApi;
    private final CoreApiHandler coreApiHandler;
    private final CliAdbmExceptionFactory cliAdbmExceptionFactory;
    private final ActionProperties actionProperties;
    private final ClientAuthProperties clientAuthProperties;

    /**
     * Keyed by action id and never cleared in this class, so it is shared by every process call on
     * this component; an action recorded in an earlier call is not logged as new again.
     */
    private final Map<String, ActionStatus> actionStatusMap = new HashMap<>();

    @Override
    public ActionDetailsDto process(ActionProcessRequestDto requestDto) throws IOException, InterruptedException {
        // n cycles 0,1,2,3,4,5,0: it resets once it passes 5, so substring(0, n) never exceeds the
        // five-character bar.
        int n = 0;
        long startTime = System.currentTimeMillis();
        boolean isFinished = false;
        ActionDetailsDto rootAction = null;
        // The deadline is checked before each poll, and the sleep can run past it. If the timeout
        // is zero or negative, the loop never runs and the timeout exception is thrown without a
        // single poll.
        while (startTime + actionProperties.getTimeoutMs() > System.currentTimeMillis()) {
            if (n > PROGRESS_BAR.length()) {
                n = 0;
            }
            String progressBar = PROGRESS_BAR.substring(0, n);
            rootAction = getActionDetails(requestDto);
            List<ActionDetailsDto> flatActions = getFlatActions(Arrays.asList(rootAction), new ArrayList<>());
            logActions(flatActions);

            // Only the root's status ends polling; child statuses affect logging alone.
            if (ActionStatus.isFinished(ActionStatus.fromValue(rootAction.getActionData().getStatus()))) {
                isFinished = true;
                break;
            }

            String finishMsg =
                    String.format(COMMAND_MESSAGE_TEMPLATE, requestDto.getCommandType().getValue(),
                            rootAction.getActionData().getId(), rootAction.getActionData().getName(),
                            progressBar);
            // write adds no newline, so the next carriage return overwrites this line.
            // OutputStream.write(byte[]) declares IOException, which is why process declares it
            // too.
            System.out.write(finishMsg.getBytes());
            Thread.sleep(actionProperties.getResultRequestDelayMs());
            n++;
        }

        if (isFinished) {
            String finishMsg =
                    String.format(COMMAND_MESSAGE_TEMPLATE, requestDto.getCommandType().getValue(),
                            rootAction.getActionData().getId(), rootAction.getActionData().getName(),
                            rootAction.getActionData().getStatus());
            System.out.println(finishMsg);
            // Example: the root is not DONE and has an empty result, and children A (start 10,
            // result "x") and B (start 20, result "y") are both not DONE. The root's result
            // becomes "y", from the latest start. If no child qualifies, it becomes "".
            if (ActionStatus.DONE != ActionStatus.fromValue(rootAction.getActionData().getStatus()) && StringUtils.isEmpty(rootAction.getResult())) {
                String resultMsg = rootAction.getChildActions()
                        .stream()
                        .filter(action -> ActionStatus.DONE != ActionStatus.fromValue(action.getActionData().getStatus()))
                        .filter(action -> !StringUtils.isEmpty(action.getResult()))
                        .max(Comparator.comparingLong(ActionDetailsDto::getStartTime))
                        .map(ActionDetailsDto::getResult)
                        .orElse("");
                rootAction.setResult(resultMsg);
            }
            return rootAction;
        } else {
            throw new RuntimeException(String.format("Execution action waiting timeout %d ms has been exceeded", actionProperties.getTimeoutMs()));
        }
    }

    /**
     * Always asks for the action id carried in the request. An unsuccessful response becomes the
     * exception built by the factory from the response's error code and message.
     */
    private ActionDetailsDto getActionDetails(ActionProcessRequestDto requestDto) {
        final CoreApiResponse<ActionDetailsDto> response = coreApiHandler.call(() ->
                actionsApi.getActionDetails(
                        UUID.fromString(requestDto.getAction().getActionData().getId()),
                        clientAuthProperties.getCredentials().getUser(),
                        null,
                        true
                ));
        if (response.isSuccess()) {
            return response.getData();
        } else {
            throw cliAdbmExceptionFactory.create(response.getErrorCode(), response.getErrorMessage());
        }
    }

    /**
     * Leaf actions are logged by name only; actions with children are logged with their status.
     */
    private void logActions(List<ActionDetailsDto> flatActions) {
        flatActions.forEach(action -> {
            if (action.getChildActions().isEmpty()) {
                log.info("{}", action.getActionData().getName());
            } else {
                log.info("{} - {}", action.getActionData().getName(), action.getActionData().getStatus());
            }
        });
    }

    /**
     * Walks depth-first, adding each action before its children, then offering each parent again
     * after its subtree. The results go into the given list, which is also returned.
     */
    private List<ActionDetailsDto> getFlatActions(List<ActionDetailsDto> actions, List<ActionDetailsDto> flatActions) {
        for (ActionDetailsDto actionDetailsDto : actions) {
            addNewAction(flatActions, actionDetailsDto);
            if (!CollectionUtils.isEmpty(actionDetailsDto.getChildActions())) {
                getFlatActions(actionDetailsDto.getChildActions(), flatActions);
                addUpdatedParentAction(flatActions, actionDetailsDto);
            }
        }
        return flatActions;
    }

    /**
     * Adds an action only the first time its id appears in actionStatusMap, and records its status
     * at that moment.
     */
    private void addNewAction(List<ActionDetailsDto> flatActions, ActionDetailsDto actionDetailsDto) {
        if (!Optional.ofNullable(actionStatusMap.get(actionDetailsDto.getActionData().getId())).isPresent()) {
            actionStatusMap.put(actionDetailsDto.getActionData().getId(), ActionStatus.fromValue(actionDetailsDto.getActionData().getStatus()));
            flatActions.add(actionDetailsDto);
        }
    }

    /**
     * Re-adds a recorded action and updates its status only when the status differs. Called
     * straight after addNewAction in the same pass, the statuses match, so a parent reappears only
     * on a later poll, for example moving from a running status to DONE.
     */
    private void addUpdatedParentAction(List<ActionDetailsDto> flatActions, ActionDetailsDto actionDetailsDto) {
        Optional.ofNullable(actionStatusMap.get(actionDetailsDto.getActionData().getId()))
                .ifPresent(st -> {
                    ActionStatus currentStatus = ActionStatus.fromValue(actionDetailsDto.getActionData().getStatus());
                    if (currentStatus != st) {
                        actionStatusMap.put(actionDetailsDto.getActionData().getId(), currentStatus);
                        flatActions.add(actionDetailsDto);
                    }
                });
    }

    public CommandActionOutputResultProcessorImpl(final ActionsApi actionsApi,
                                                  final CoreApiHandler coreApiHandler,
                                                  final CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                                  final ActionProperties actionProperties,
                                                  final ClientAuthProperties clientAuthProperties) {
        this.actionsApi = actionsApi;
        this.coreApiHandler = coreApiHandler;
        this.cliAdbmExceptionFactory = cliAdbmExceptionFactory;
        this.actionProperties = actionProperties;
        this.clientAuthProperties = clientAuthProperties;
    }
}
