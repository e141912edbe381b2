/**
 * Declares method parameters throughout this package non-null by default.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.sqlframework.postgresql.tablesources;

import com.e1c.annotations.ParametersAreNonnullByDefault;
