-- The table that the pool's test query of ConsumerExtension reads.
CREATE TABLE IF NOT EXISTS edc_asset
(
    asset_id TEXT PRIMARY KEY
);
