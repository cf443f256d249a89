/*
 * Sets up a pooled PostgreSQL data source when the connector starts. initialize builds a
 * connection factory for one fixed database and opens and closes a single connection as a check.
 * It then wraps the factory in a data source, then a connection pool, then a pooled data source,
 * and registers that in the injected DataSourceRegistry under DATASOURCE_NAME.
 */
package org.eclipse.dataspaceconnector.extensions.api;

import java.sql.Connection;
import java.sql.DriverManager;

import org.eclipse.dataspaceconnector.spi.WebService;
import org.eclipse.dataspaceconnector.spi.persistence.EdcPersistenceException;
import org.eclipse.dataspaceconnector.spi.system.Inject;
import org.eclipse.dataspaceconnector.spi.system.ServiceExtension;
import org.eclipse.dataspaceconnector.spi.system.ServiceExtensionContext;
import org.eclipse.dataspaceconnector.spi.transaction.TransactionContext;
import org.eclipse.dataspaceconnector.spi.transaction.datasource.DataSourceRegistry;
import org.eclipse.dataspaceconnector.sql.ConnectionFactory;
import org.eclipse.dataspaceconnector.sql.datasource.ConnectionFactoryDataSource;
import org.eclipse.dataspaceconnector.sql.datasource.ConnectionPoolDataSource;
import org.eclipse.dataspaceconnector.sql.pool.commons.CommonsConnectionPool;
import org.eclipse.dataspaceconnector.sql.pool.commons.CommonsConnectionPoolConfig;

public class ConsumerExtension implements ServiceExtension {

    /**
     * Other code uses this key to look up the registered pooled data source.
     */
    public static final String DATASOURCE_NAME = "consumer-datasource";
    @Inject
    private WebService webService;

    @Inject
    DataSourceRegistry dataSourceRegistry;

    /**
     * Optional injection, so this field may stay null.
     */
    @Inject(required = false)
    TransactionContext transactionContext;

    @Override
    public String name() {
        return "API Endpoint";
    }

    @Override
    public void initialize(ServiceExtensionContext context) {
        try {

            // Loads the PostgreSQL JDBC driver so DriverManager can find it; if the class is
            // missing, the catch below handles it.
            Class.forName("org.postgresql.Driver");
            ConnectionFactory connectionFactory = () -> {
                try {
                    return DriverManager.getConnection(
                            "jdbc:postgresql://localhost:5432/edc-consumer", "root", "<db-password>"
                    );
                } catch (Exception e) {
                    // Wraps any failure from DriverManager, so the factory's callers get a single
                    // exception type.
                    throw new EdcPersistenceException(e);
                }
            };
            // Fails here when the database can't be reached.
            Connection connection = connectionFactory.create();
            // This connection only serves as a check; the pool opens its own connections later.
            connection.close();

            // Every connection the pool asks for is a new one from this factory.
            ConnectionFactoryDataSource datasource = new ConnectionFactoryDataSource(connectionFactory);
            CommonsConnectionPool commonsConnectionPool = new CommonsConnectionPool(datasource,
                    CommonsConnectionPoolConfig.Builder.newInstance()
                            .testQuery("select * from edc_asset").build());
            ConnectionPoolDataSource connectionPoolDataSource = new ConnectionPoolDataSource(commonsConnectionPool);

            // register the pooled data source under DATASOURCE_NAME so it can be looked up by name
            dataSourceRegistry.register(DATASOURCE_NAME, connectionPoolDataSource);

        } catch (Exception e){
            // Failures are only printed and initialize still returns normally; if any step above
            // fails, no data source is registered.
            e.printStackTrace();
        }

    }
}
