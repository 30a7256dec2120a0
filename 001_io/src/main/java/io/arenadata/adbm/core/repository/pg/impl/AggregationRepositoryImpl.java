/*
 * Stores Camel exchanges in a Postgres table keyed by cluster id and route id. Each exchange is
 * kept as jsonb text made by ExchangeEncodeService and is rebuilt with decode against the
 * CamelContext the caller passes in. The constructor resolves the table name once with the
 * configured schema, and every SQL string is filled from that. add raises a SAVE_COUNT property on
 * the exchange before encoding it, so each stored row carries a growing counter that exposes
 * competing writers. The two get methods read one route or one cluster, getAll reads every row,
 * and remove deletes one row.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.common.exception.ExchangeConcurrentModificationException;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ExchangeEncodeService;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class AggregationRepositoryImpl implements AggregationRepository {
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Maps the ${cluster_action_context} placeholder to the schema-qualified table name; Map.of
     * makes it immutable, so it is shared safely by all queries.
     */
    private final Map<String, String> substitutionMap;
    private final ExchangeEncodeService exchangeEncodeService;

    public AggregationRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                     PgProperties pgProperties,
                                     ExchangeEncodeService exchangeEncodeService) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.exchangeEncodeService = exchangeEncodeService;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "cluster_action_context", PgUtil.pgFullName(schema, "cluster_action_context")
        );
    }

    @Override
    public void add(final int clusterId, final UUID routeId, final Exchange exchange) {
        // The upsert only overwrites the stored context when the incoming save_count is greater
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "WITH saved AS (\n" +
                        "INSERT INTO ${cluster_action_context} as ctx (\n" +
                        "    cluster_id,\n" +
                        "    route_id,\n" +
                        "    exchange_data,\n" +
                        "    save_count\n" +
                        ")\n" +
                        "VALUES (\n" +
                        "    :clusterId,\n" +
                        "    :routeId,\n" +
                        "    cast(:exchangeData as jsonb),\n" +
                        "    :saveCount\n" +
                        ")\n" +
                        "ON CONFLICT (cluster_id, route_id)\n" +
                        "DO UPDATE SET\n" +
                        "   exchange_data = excluded.exchange_data,\n" +
                        "   save_count = excluded.save_count\n" +
                        "WHERE excluded.save_count > ctx.save_count\n" +
                        "returning\n" +
                        "   save_count\n" +
                        ")\n" +
                        "SELECT coalesce((SELECT save_count FROM saved), -1)\n");

        // The first save starts the counter at 1 and each later save adds one; an exchange last
        // stored with count 4 is sent with 5.
        Long saveCount = exchange.getProperty(RequestAttribute.SAVE_COUNT.getName(), Long.class);
        if (saveCount == null) {
            saveCount = 1L;
        } else {
            saveCount += 1L;
        }

        // The property is set before encode so the new count goes into the stored exchange data,
        // and an exchange read back by get continues from it; the property stays raised even if
        // the save below throws.
        exchange.setProperty(RequestAttribute.SAVE_COUNT.getName(), saveCount);
        // The long result extractor reads the single value the SELECT coalesce returns; the save
        // count is bound as a Long so it can be compared directly with that value.
        final Long savedSaveCount = jdbcTemplate.query(sql, Map.of("clusterId", clusterId,
                        "routeId", routeId,
                        "exchangeData", exchangeEncodeService.encode(exchange),
                        "saveCount", saveCount),
                PgUtil.getLongResultExtractor());
        // The query gives the row's count after the upsert. If another writer already stored an
        // equal or higher count, the row is left as is and -1 comes back: we send 3, 5 is stored,
        // -1 is returned and the mismatch raises the concurrency exception. A null or 0 result is treated as the row
        // not having been saved.
        if (savedSaveCount == null || savedSaveCount == 0L) {
            throw new IllegalStateException("cluster_action_context was not saved in postgres");
        } else if (!savedSaveCount.equals(saveCount)) {
            throw new ExchangeConcurrentModificationException();
        }
    }

    @Override
    public Exchange get(final CamelContext camelContext, final int clusterId, final UUID routeId) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    exchange_data\n" +
                        "FROM\n" +
                        "    ${cluster_action_context}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND route_id = :routeId");
        try {
            // queryForObject throws EmptyResultDataAccessException when no row matches, which the
            // catch turns into a null return, so callers must handle null.
            String exchangeDataString = jdbcTemplate.queryForObject(sql, Map.of("clusterId", clusterId,
                            "routeId", routeId),
                    (rs, i) -> rs.getString("exchange_data"));
            Exchange exchange = exchangeEncodeService.decode(exchangeDataString, camelContext);
            // The CamelToEndpoint property is logged to show which endpoint the restored exchange
            // was headed for.
            log.debug("Got an Exchange {} for clusterId {}, routeId {} and CAMEL_TO_ENDPOINT_PROPERTY '{}'.",
                    exchange.getExchangeId(), clusterId, routeId, exchange.getProperty("CamelToEndpoint"));
            return exchange;
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public List<Exchange> get(final CamelContext camelContext, final int clusterId) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                        "    exchange_data\n" +
                        "FROM\n" +
                        "    ${cluster_action_context}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId");
        try {
            final var exchangeDataList =
                    jdbcTemplate.query(sql, Map.of("clusterId", clusterId),
                            (rs, i) -> rs.getString("exchange_data"));
            // Each stored string is decoded into its own exchange; with no ORDER BY the list order
            // is whatever Postgres returns, and no rows gives an empty list.
            return exchangeDataList.stream()
                    .map(s -> exchangeEncodeService.decode(s, camelContext))
                    .peek(e -> log.debug("Got an Exchange {} for clusterId {} and CAMEL_TO_ENDPOINT_PROPERTY '{}'.",
                            e.getExchangeId(), clusterId, e.getProperty("CamelToEndpoint")))
                    .collect(Collectors.toList());
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public List<Exchange> getAll(CamelContext camelContext) {
        // No filter is applied, so every stored exchange for every cluster is decoded into the
        // list.
        String sql = StringSubstitutorUtil.replace(substitutionMap, "SELECT exchange_data FROM ${cluster_action_context}");
        var exchangeDataList = jdbcTemplate.query(sql,
                (rs, i) -> rs.getString("exchange_data"));

        List<Exchange> exchangeList = new ArrayList<>();
        for (String exchangeData : exchangeDataList) {
            Exchange exchange = exchangeEncodeService.decode(exchangeData, camelContext);
            exchangeList.add(exchange);
        }
        return exchangeList;
    }

    @Override
    public void remove(final int clusterId, final UUID routeId) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${cluster_action_context}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND route_id = :routeId");
        // update returns the number of deleted rows; zero means no row existed for the pair, which
        // is only logged and is not an error.
        if (0 == jdbcTemplate.update(sql,
                Map.of("clusterId", clusterId, "routeId", routeId))) {
            log.debug("No exchange to delete by clusterId: {}, routeId: {}", clusterId, routeId);
        } else {
            log.debug("Removed exchange by clusterId: {}, routeId: {}", clusterId, routeId);
        }
    }
}
