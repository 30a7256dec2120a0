/*
 * Kinds of aggregation consumer; WalAggregationConsumer reports WAL.
 */
package io.arenadata.adbm.core.camel.common.model;

public enum AggregationConsumerType {
    START_BACKUP,
    START_RESTORE,
    WAL
}
