/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.sqlframework.postgresql;

import com.e1c.annotations.ParametersAreNonnullByDefault;
