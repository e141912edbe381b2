-- Stand-in for the database server's own functions and types that stock PostgreSQL lacks:
-- at_time_zone, assert, guardedValue, and the MCHAR, MVARCHAR and CITEXT column types; and the
-- standard_conforming_strings setting the library writes its string constants for.
-- Applied to the test database before the tests; running it again changes nothing.

CREATE EXTENSION IF NOT EXISTS citext;

-- The library doubles each backslash in a string constant, so later sessions read them as escapes.
DO $$
BEGIN
    EXECUTE format('ALTER DATABASE %I SET standard_conforming_strings = off', current_database());
END
$$;

-- MCHAR(n) and MVARCHAR[(n)]: text stored as it is given, with n itself kept in atttypmod; sent and
-- received in binary as text, which COPY needs for every column of a table it loads.
DO $$
DECLARE
    type_name text;
BEGIN
    FOREACH type_name IN ARRAY ARRAY['mchar', 'mvarchar'] LOOP
        IF NOT EXISTS (SELECT 1 FROM pg_type WHERE typname = type_name) THEN
            EXECUTE format('CREATE TYPE %I', type_name);
            EXECUTE format('CREATE FUNCTION %I(cstring) RETURNS %I AS ''textin'' LANGUAGE internal IMMUTABLE STRICT',
                type_name || '_in', type_name);
            EXECUTE format('CREATE FUNCTION %I(%I) RETURNS cstring AS ''textout'' LANGUAGE internal IMMUTABLE STRICT',
                type_name || '_out', type_name);
            EXECUTE format('CREATE FUNCTION %I(cstring[]) RETURNS integer AS ''SELECT textin($1[1])::text::integer''
                LANGUAGE sql IMMUTABLE STRICT', type_name || '_typmod_in');
            EXECUTE format('CREATE TYPE %I (INPUT = %I, OUTPUT = %I, TYPMOD_IN = %I, LIKE = text, CATEGORY = ''S'',
                COLLATABLE = true)', type_name, type_name || '_in', type_name || '_out', type_name || '_typmod_in');
            EXECUTE format('CREATE CAST (%I AS text) WITHOUT FUNCTION AS IMPLICIT', type_name);
            EXECUTE format('CREATE CAST (text AS %I) WITHOUT FUNCTION AS ASSIGNMENT', type_name);
        END IF;
        EXECUTE format('CREATE OR REPLACE FUNCTION %I(internal) RETURNS %I AS ''textrecv'' LANGUAGE internal
            IMMUTABLE STRICT', type_name || '_recv', type_name);
        EXECUTE format('CREATE OR REPLACE FUNCTION %I(%I) RETURNS bytea AS ''textsend'' LANGUAGE internal
            IMMUTABLE STRICT', type_name || '_send', type_name);
        EXECUTE format('ALTER TYPE %I SET (RECEIVE = %I, SEND = %I)', type_name, type_name || '_recv',
            type_name || '_send');
    END LOOP;
END
$$;

-- A UTC timestamp as the wall-clock time of a zone; DF001 for a zone the server does not know.
CREATE OR REPLACE FUNCTION at_time_zone(value timestamp, zone text) RETURNS timestamp AS $$
BEGIN
    RETURN (value AT TIME ZONE 'UTC') AT TIME ZONE zone;
EXCEPTION WHEN invalid_parameter_value THEN
    RAISE EXCEPTION USING ERRCODE = 'DF001', MESSAGE = format('time zone "%s" is not recognized', zone);
END
$$ LANGUAGE plpgsql STABLE;

-- True when the condition holds; otherwise DF002 with the message between <assert> and </assert>.
CREATE OR REPLACE FUNCTION assert(condition boolean, message text) RETURNS boolean AS $$
BEGIN
    IF condition IS NOT TRUE THEN
        RAISE EXCEPTION USING ERRCODE = 'DF002', MESSAGE = '<assert>' || message || '</assert>';
    END IF;
    RETURN true;
END
$$ LANGUAGE plpgsql IMMUTABLE;

-- The value when the condition holds; otherwise the same failure as assert.
CREATE OR REPLACE FUNCTION guardedValue(condition boolean, message text, value anyelement) RETURNS anyelement AS $$
BEGIN
    PERFORM assert(condition, message);
    RETURN value;
END
$$ LANGUAGE plpgsql IMMUTABLE;

-- A value the server sees as text, such as an untyped string constant, which anyelement can't take.
CREATE OR REPLACE FUNCTION guardedValue(condition boolean, message text, value text) RETURNS text AS
    'SELECT CASE WHEN assert(condition, message) THEN value END' LANGUAGE sql IMMUTABLE;
