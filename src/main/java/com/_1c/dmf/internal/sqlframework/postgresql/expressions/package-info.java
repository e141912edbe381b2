/**
 * Makes method parameters in the package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com.e1c.annotations.ParametersAreNonnullByDefault;
