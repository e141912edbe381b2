/*
 * Declares the localizable message texts used by the expression evaluators in this package.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import org.threeten.bp.temporal.ChronoField;

@Localizable
interface IMessagesList {

	/**
	 * Instance created by LocalizableFactory; evaluators call its methods to build error texts.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * The rejected ChronoField fills the {0} placeholder; the date-difference evaluator uses this
	 * for parts it does not handle.
	 */
	@DefaultString("Part {0} is not supported")
	String unsupported_part(ChronoField part);
}
