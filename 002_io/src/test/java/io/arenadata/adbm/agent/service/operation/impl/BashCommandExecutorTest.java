/*
 * Runs real bash commands through BashCommandExecutor.execute on a Vert.x-backed
 * FutureExecutorImpl. The same two commands run twice: once with exit code 1 listed as ignored and
 * once without. Each returned future is waited on for up to 30 seconds.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.agent.IgnoreExitCodesParam;
import io.arenadata.adbm.common.utils.impl.FutureExecutorImpl;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * executeCommand of type BASH: the commands run one after another, the answer is their output under
 * "out", and a non-zero exit code fails the request unless the request lists it as ignored.
 */
class BashCommandExecutorTest {
    private final Vertx vertx = Vertx.vertx();
    private final BashCommandExecutor executor = new BashCommandExecutor(new FutureExecutorImpl(vertx));

    /**
     * JUnit gives each test its own instance and so its own Vertx; closing it here keeps its
     * threads from outliving the test.
     */
    @AfterEach
    void closeVertx() {
        vertx.close();
    }

    @Test
    void runsCommandsAndFailsOnExitCodeNotIgnored() throws Exception {
        // The builder is reused for both runs. The second command prints second to stdout and
        // broken to stderr, then exits with 1.
        CommandRequest.Builder request = CommandRequest.newBuilder()
                .setType(CommandType.BASH)
                .addCommand("echo first")
                .addCommand("echo second; echo broken >&2; exit 1");

        JsonObject ignored = executor.execute(request
                        .setIgnoreExitCodeParam(IgnoreExitCodesParam.newBuilder().addCodes(1))
                        .build())
                .toCompletionStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
        // Only stdout reaches out. The two lines are joined by the platform separator with none at
        // the end, and broken does not appear.
        assertThat(ignored.getString("out")).isEqualTo("first" + System.lineSeparator() + "second");

        // Without the ignore list the future fails. get wraps the cause in an ExecutionException
        // whose message carries the exit code and the stderr text.
        assertThatThrownBy(() -> executor.execute(request.clearIgnoreExitCodeParam().build())
                .toCompletionStage().toCompletableFuture().get(30, TimeUnit.SECONDS))
                .isInstanceOf(ExecutionException.class)
                .hasMessageContaining("Exit code: 1")
                .hasMessageContaining("broken");
    }
}
