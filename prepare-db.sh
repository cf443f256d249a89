#!/usr/bin/env bash
# Prepares the database that ConsumerExtension opens.
set -euo pipefail
cd "$(dirname "$0")"
command -v pg_ctlcluster >/dev/null || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql; }
service postgresql start
sql() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA -c "$1"; }
[ "$(sql "select 1 from pg_roles where rolname = 'root'")" = 1 ] || sql "create role root login password '<db-password>'"
[ "$(sql "select 1 from pg_database where datname = 'edc-consumer'")" = 1 ] || sql 'create database "edc-consumer" owner root'
PGPASSWORD='<db-password>' psql -h localhost -U root -d edc-consumer -v ON_ERROR_STOP=1 -q -f src/main/resources/schema.sql
