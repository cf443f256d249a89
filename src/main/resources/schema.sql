-- Read by the test query of ConsumerExtension's pool.
CREATE TABLE IF NOT EXISTS edc_asset
(
    asset_id TEXT PRIMARY KEY
);
