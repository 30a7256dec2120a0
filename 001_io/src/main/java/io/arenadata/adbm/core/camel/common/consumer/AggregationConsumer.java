/*
 * Implementations are chosen by the AGGREGATE_CONSUMER header of the parked exchange.
 */
package io.arenadata.adbm.core.camel.common.consumer;

import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;

/**
 * Sees each agent answer of a parked action as it arrives, before all answers are in.
 */
public interface AggregationConsumer {
    /**
     * newResponse holds only the arriving answer; oldResponse holds the earlier ones, which the
     * new answer joins right afterwards.
     */
    void accept(AgentResponseBody newResponse, AgentResponseBody oldResponse, ExchangeProcessor exchangeProcessor);

    AggregationConsumerType getType();
}
