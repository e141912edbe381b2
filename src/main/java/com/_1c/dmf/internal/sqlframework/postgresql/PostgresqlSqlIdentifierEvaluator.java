/*
 * Checks that a name is a bare PostgreSQL identifier, using the JDBC driver's parser character
 * rules, and returns the name unchanged; otherwise it throws with the offending position.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sqlframework.engine.ISqlIdentifierEvaluator;

import org.postgresql.core.Parser;

/**
 * Проверяет, что имя является допустимым идентификатором PostgreSQL без кавычек, и возвращает его как есть.
 */
public final class PostgresqlSqlIdentifierEvaluator implements ISqlIdentifierEvaluator {

	@Override
	public String evaluate(SqlIdentifier name) {
		// An empty name makes charAt(0) throw StringIndexOutOfBoundsException before any message
		// is built.
		if (!Parser.isIdentifierStartChar(name.getName().charAt(0))) {
			throw new UnsupportedEvaluableException(IMessagesList.Messages.invalid_first_char(name), name);
		}
		// The loop starts at 0, so the first character is also checked against the continuation
		// rule.
		for (int i = 0; i < name.getName().length(); i++) {
			if (!Parser.isIdentifierContChar(name.getName().charAt(i))) {
				throw new UnsupportedEvaluableException(IMessagesList.Messages.invalid_char(name, i), name);
			}
		}
		return name.getName();
	}
}
