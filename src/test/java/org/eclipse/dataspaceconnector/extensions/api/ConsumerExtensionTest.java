package org.eclipse.dataspaceconnector.extensions.api;

import java.sql.Connection;
import javax.sql.DataSource;

import org.eclipse.dataspaceconnector.junit.extensions.EdcExtension;
import org.eclipse.dataspaceconnector.spi.transaction.datasource.DataSourceRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(EdcExtension.class)
class ConsumerExtensionTest {

    @Test
    @Timeout(30) // the pool waits for ever on a connection whose test query fails
    void registersPooledDataSourceThatReadsEdcAsset(DataSourceRegistry dataSourceRegistry) throws Exception {
        DataSource dataSource = dataSourceRegistry.resolve(ConsumerExtension.DATASOURCE_NAME);
        assertNotNull(dataSource, "the runtime did not register " + ConsumerExtension.DATASOURCE_NAME);
        try (Connection connection = dataSource.getConnection()) {
            assertTrue(connection.createStatement().execute("select * from edc_asset"));
        }
    }
}
