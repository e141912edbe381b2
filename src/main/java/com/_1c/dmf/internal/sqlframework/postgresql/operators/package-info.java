/**
 * Makes every parameter in this package non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com.e1c.annotations.ParametersAreNonnullByDefault;
