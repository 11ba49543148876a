-- Creates the role, the database and the tables named in config/postgresqldatabaseconfig.json.
-- Run as the PostgreSQL superuser: sudo -u postgres psql -v ON_ERROR_STOP=1 < config/schema.sql
SELECT 'CREATE ROLE serviceuser LOGIN PASSWORD ''servicepassword'''
WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'serviceuser')\gexec
SELECT 'CREATE DATABASE servicedb OWNER serviceuser'
WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'servicedb')\gexec
\connect servicedb
SET ROLE serviceuser;

CREATE SCHEMA IF NOT EXISTS dev;

CREATE TABLE IF NOT EXISTS dev.service_tbl (service_name varchar PRIMARY KEY);
CREATE TABLE IF NOT EXISTS dev.input_tbl (input_name varchar PRIMARY KEY);
CREATE TABLE IF NOT EXISTS dev.output_tbl (output_name varchar PRIMARY KEY);
CREATE TABLE IF NOT EXISTS dev.effect_tbl (effect_name varchar PRIMARY KEY);
CREATE TABLE IF NOT EXISTS dev.ontology_type_tbl (type_name varchar PRIMARY KEY);
CREATE TABLE IF NOT EXISTS dev.constraint_tbl (
	constraint_id serial PRIMARY KEY,
	literal_value varchar,
	type varchar,
	operator varchar,
	UNIQUE (literal_value, type, operator)
);
CREATE TABLE IF NOT EXISTS dev.policy_tbl (policy_id serial PRIMARY KEY);

CREATE TABLE IF NOT EXISTS dev.service_input_tbl (
	service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	input_name varchar REFERENCES dev.input_tbl ON DELETE CASCADE,
	UNIQUE (service_name, input_name)
);
CREATE TABLE IF NOT EXISTS dev.service_output_tbl (
	service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	output_name varchar REFERENCES dev.output_tbl ON DELETE CASCADE,
	UNIQUE (service_name, output_name)
);
CREATE TABLE IF NOT EXISTS dev.service_constraint_tbl (
	service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	constraint_id integer REFERENCES dev.constraint_tbl ON DELETE CASCADE,
	UNIQUE (service_name, constraint_id)
);
CREATE TABLE IF NOT EXISTS dev.service_effect_tbl (
	service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	effect_name varchar REFERENCES dev.effect_tbl ON DELETE CASCADE,
	UNIQUE (service_name, effect_name)
);
CREATE TABLE IF NOT EXISTS dev.policy_constraint_tbl (
	policy_id integer REFERENCES dev.policy_tbl ON DELETE CASCADE,
	constraint_id integer REFERENCES dev.constraint_tbl ON DELETE CASCADE,
	UNIQUE (policy_id, constraint_id)
);

CREATE TABLE IF NOT EXISTS dev.graph_node_tbl (
	node_id serial PRIMARY KEY,
	node_service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	graph_service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	graph_operator varchar,
	UNIQUE (node_service_name, graph_service_name, graph_operator)
);
CREATE TABLE IF NOT EXISTS dev.graph_edge_tbl (
	edge_id serial PRIMARY KEY,
	from_node_id integer REFERENCES dev.graph_node_tbl ON DELETE CASCADE,
	to_node_id integer REFERENCES dev.graph_node_tbl ON DELETE CASCADE,
	graph_service_name varchar REFERENCES dev.service_tbl ON DELETE CASCADE,
	UNIQUE (from_node_id, to_node_id, graph_service_name)
);
