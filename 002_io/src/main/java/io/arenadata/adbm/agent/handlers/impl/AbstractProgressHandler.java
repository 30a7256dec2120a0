package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ProgressOperation;
import ADBM.common.AdbmGrpcProgressResponse;

import io.arenadata.adbm.agent.grpc.AdbmGrpcProgressResponsePublisher;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Абстрактный класс, который отслеживает прогресс выполнения операции.
 * Устанавливает с периодичностью, заданной {@link #getProgressTickDelay()},
 * таймер, который запрашивает прогресс операции и публикует его.
 * Для каждого входящего сообщения START проверяется, нужно ли поставить таймер или увеличить количество запросов на получение прогресса, если operation id в сообщении уже есть в списке таймеров.
 * Если поставили таймер - кладем его в мапу.
 * Для остальных сообщений уменьшаем количество запросов на получение прогресса. Если запрос последний - закрываем таймер.
 *
 * @param <T> - тип protobuf-сообщения запроса
 */
public abstract class AbstractProgressHandler<T> implements ServiceHandler<T> {
    private static final Logger log = LoggerFactory.getLogger(AbstractProgressHandler.class);
    /**
     * First poll runs 1000 ms after START. Later polls run every getProgressTickDelay() seconds.
     */
    private static final int INITIAL_DELAY = (int) TimeUnit.SECONDS.toMillis(1);
    protected final Vertx vertx;
    protected final AdbmGrpcProgressResponsePublisher progressResponsePublisher;

    //Коллекция таймеров
    protected final Map<String, TimerDescriptor> operationTimers = new HashMap<>();
    /**
     * Latest request per operation id, merged across repeated STARTs. An id is added to and
     * removed from this map together with operationTimers, so the timer callback always finds its
     * request here.
     */
    protected final Map<String, T> operationRequests = new HashMap<>();

    protected abstract T mergeOperationValues(T oldValue, T newValue);

    protected abstract String getOperationId(T message);

    /**
     * Value is in seconds and is converted with TimeUnit.SECONDS.toMillis, so 5 gives a 5000 ms
     * period.
     */
    protected abstract int getProgressTickDelay();

    protected abstract ProgressOperation getOperation(T operationStep);

    protected abstract Future<AdbmGrpcProgressResponse> getProgress(String operationId);

    protected void onStop(T message) {
    }

    public static class TimerDescriptor {
        private final long timerId;

        public TimerDescriptor(long timerId) {
            this.timerId = timerId;
        }

        public long getTimerId() {
            return timerId;
        }

        /**
         * Starts at 1 because a descriptor is only created for the first START of an operation.
         */
        private final AtomicInteger requestCount = new AtomicInteger(1);

        public AtomicInteger getRequestCount() {
            return requestCount;
        }
    }


    @Override
    public void handle(Message<T> event) {
        T message = event.body();
        final String operationId = getOperationId(message);
        if (ProgressOperation.START.equals(getOperation(message))) {
            if (operationTimers.containsKey(operationId)) { //Таймер уже есть для такого OperationId
                // Repeated STARTs share one timer. With two STARTs, two later non-START messages
                // are needed before the timer is cancelled.
                operationTimers.get(operationId).getRequestCount().getAndIncrement(); //Подсчитываем количество запросов
                operationRequests.computeIfPresent(operationId, (k, v) ->
                        mergeOperationValues(v, message)); //Обновляем описатель операции

            } else { //Таймера еще нет
                // A response with no progress entries is not published. A failed poll is only
                // logged, and the timer keeps running until cancelled.
                long timerId = vertx.setPeriodic(INITIAL_DELAY, TimeUnit.SECONDS.toMillis(getProgressTickDelay()), id ->
                        getProgress(operationId).onSuccess(result -> {
                            if (result.getProgressCount() > 0) {
                                progressResponsePublisher.publish(result);
                            }
                        }).onFailure(ex -> log.error("Couldn't get pgbackrest progress: {}", ex.getMessage(), ex)));

                operationTimers.put(operationId, new TimerDescriptor(timerId)); //Кладем таймер и описатель операции в мапу
                operationRequests.put(operationId, message);
            }
        } else if (operationTimers.containsKey(operationId)) { //Остановка операции, для которой есть таймер - уменьшаем счетчик запросов
            TimerDescriptor timerDescriptor = operationTimers.get(operationId);
            final int requestCount = timerDescriptor.getRequestCount().decrementAndGet();
            if (requestCount <= 0) { //Если счетчик 0, значит нет больше запросов на операцию, удаляем таймер и запись
                vertx.cancelTimer(timerDescriptor.getTimerId());
                operationTimers.remove(operationId);
                // onStop receives the stored, merged START request, not the stop message.
                T previousMessage = operationRequests.remove(operationId);
                onStop(previousMessage);
            }
        }

    }

    @Override
    public Logger getLogger() {
        return log;
    }

    public AbstractProgressHandler(final Vertx vertx, final AdbmGrpcProgressResponsePublisher progressResponsePublisher) {
        this.vertx = vertx;
        this.progressResponsePublisher = progressResponsePublisher;
    }
}
