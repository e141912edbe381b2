@ParametersAreNonnullByDefault
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com.e1c.annotations.ParametersAreNonnullByDefault;
