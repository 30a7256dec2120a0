/*
 * Defines the PostgreSQL data-access beans. A Hikari pool built from bound properties backs a jOOQ
 * DSLContext, a JdbcTemplate and a transaction manager with its template. It also defines the
 * primary zstd-based compress service.
 */
package io.arenadata.adbm.core.configuration;

import com.zaxxer.hikari.HikariDataSource;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.service.compress.CompressService;
import io.arenadata.adbm.core.service.compress.impl.ZstdCompressService;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DataSourceConnectionProvider;
import org.jooq.impl.DefaultConfiguration;
import org.jooq.impl.DefaultDSLContext;
import org.jooq.impl.DefaultExecuteListenerProvider;
import org.jooq.impl.ThreadLocalTransactionProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jooq.ExceptionTranslatorExecuteListener;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.transaction.support.TransactionTemplate;

@Configuration
public class DaoConfiguration {

    /**
     * Primary, so any unqualified CompressService injection receives this zstd implementation.
     */
    @Primary
    @Bean("zstdCompressor")
    public CompressService compressService() {
        return new ZstdCompressService();
    }

    /**
     * Driver, credentials and JDBC URL come from PgProperties; only the maximum pool size is set
     * on the Hikari pool itself.
     */
    @Bean("pgDataSource")
    public DataSource pgDataSource(PgProperties dsProperties) {
        HikariDataSource dataSource = DataSourceBuilder.create()
            .driverClassName(dsProperties.getDriverClassName())
            .password(dsProperties.getPassword())
            .username(dsProperties.getUsername())
            .url(dsProperties.getJdbcUrl())
            .type(HikariDataSource.class).build();
        dataSource.setMaximumPoolSize(dsProperties.getMaxPoolSize());
        return dataSource;
    }

    @Primary
    @Bean
    public DSLContext pgDslContext(DataSource pgDataSource) {
        // Wrapping the pool in TransactionAwareDataSourceProxy lets jOOQ queries take part in
        // Spring-managed transactions on the same data source. The same connection provider also
        // backs jOOQ's thread-local transaction provider.
        final DataSourceConnectionProvider connectionProvider =
            new DataSourceConnectionProvider(new TransactionAwareDataSourceProxy(pgDataSource));
        final org.jooq.Configuration configuration = new DefaultConfiguration()
            .set(SQLDialect.POSTGRES)
            .set(new DefaultExecuteListenerProvider(ExceptionTranslatorExecuteListener.DEFAULT))
            .set(connectionProvider)
            .set(new ThreadLocalTransactionProvider(connectionProvider));

        return new DefaultDSLContext(configuration);
    }

    @Primary
    @Bean("pgJdbcTemplate")
    public JdbcTemplate pgJdbcTemplate(@Qualifier("pgDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Transaction manager over the same pool. The TransactionTemplate below receives it by type.
     */
    @Bean("pgTxManager")
    public DataSourceTransactionManager transactionManager(@Qualifier("pgDataSource") DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean("pgTxTemplate")
    public TransactionTemplate transactionTemplate(DataSourceTransactionManager transactionManager) {
        return new TransactionTemplate(transactionManager);
    }
}
