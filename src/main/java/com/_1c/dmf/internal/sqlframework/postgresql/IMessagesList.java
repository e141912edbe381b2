/*
 * Declares the localized message templates for this package. Each method's arguments fill the {0}
 * and {1} placeholders of its template, and the DefaultString text is the default wording. Callers
 * reach them through the shared Messages instance.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.sql.SqlIdentifier;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import org.threeten.bp.temporal.ChronoField;

@Localizable
interface IMessagesList
{
    /**
     * A single instance, built once by LocalizableFactory from this interface. Code such as
     * DatesHelper calls it as IMessagesList.Messages.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Part {0} is not supported")
    String unsupported_part(ChronoField part);

    @DefaultString("First character of sql identifier [{0}] is invalid")
    String invalid_first_char(SqlIdentifier identifier);

    /**
     * The position argument fills {1}. Whether it counts from zero or one is left to the caller.
     */
    @DefaultString("Character of sql identifier [{0}] at position {1} is invalid")
    String invalid_char(SqlIdentifier identifier, int position);

    @DefaultString("An error occurred while initializing COPY FROM  operation")
    String copy_from_initialization_error();

    @DefaultString("An error occurred during execution COPY IN")
    String copy_in_error();

    @DefaultString("An error occurred during canceling COPY IN")
    String copy_in_cancel_error();

    @DefaultString("An error occurred while closing row set")
    String row_set_closing_error();

    @DefaultString("An error occurred while closing connection")
    String connection_closing_error();

    @DefaultString("Row set not positioned")
    String row_set_not_positioned();

}
