/*
 * Starts the runtime, resolves the data source that ConsumerExtension registers under its name,
 * runs a query against edc_asset, and checks that a connection taken on another thread unwraps to
 * a different underlying connection.
 */
package org.eclipse.dataspaceconnector.extensions.api;

import java.sql.Connection;
import java.util.concurrent.Executors;
import javax.sql.DataSource;

import org.eclipse.dataspaceconnector.junit.extensions.EdcExtension;
import org.eclipse.dataspaceconnector.spi.transaction.datasource.DataSourceRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * EdcExtension is the only extension here, so it supplies the DataSourceRegistry parameter.
 */
@ExtendWith(EdcExtension.class)
class ConsumerExtensionTest {

    @Test
    @Timeout(30) // a failing test query blocks the pool for ever
    void registersPooledDataSourceThatReadsEdcAsset(DataSourceRegistry dataSourceRegistry) throws Exception {
        DataSource dataSource = dataSourceRegistry.resolve(ConsumerExtension.DATASOURCE_NAME);
        assertNotNull(dataSource, "the runtime did not register " + ConsumerExtension.DATASOURCE_NAME);
        // The first connection stays open through the cross-thread check, so both connections are
        // held at once.
        try (Connection connection = dataSource.getConnection()) {
            // execute returns true only when the first result is a result set, so the select must
            // succeed.
            assertTrue(connection.createStatement().execute("select * from edc_asset"));
            // the registry keeps one connection per thread
            assertNotSame(connection.unwrap(Connection.class), Executors.newSingleThreadExecutor()
                    .submit(() -> dataSource.getConnection().unwrap(Connection.class)).get());
        }
    }
}
