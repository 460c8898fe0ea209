/*
 * Declares the public parameter that lists, in priority order, which numbered sections of the
 * target to aim for. It defaults to sections one to four, and its description sketches the
 * numbering for three grid shapes.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.ListNotEmptyConstraint
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The diagrams number the cells from the bottom-left corner, left to right and then upward: a 3x3
 * grid uses 1 to 9, a 2x2 grid uses 1 to 4, and a single column uses 1 to 3. The one constraint
 * attached is ListNotEmptyConstraint.
 */
object SectionListParameter : Parameter<List<Int>> by SectionListParameterDefault(
    defaultValue = listOf(1, 2, 3, 4),
    title = "Order of sections",
    description = """Ordered list of sections representing which section to aim for.
   | 7 | 8 | 9 |                 | 3 |
   | 4 | 5 | 6 |    | 3 | 4 |    | 2 |
   | 1 | 2 | 3 | or | 1 | 2 | or | 1 |""".trimIndent(),
    documentation = """Ordered list of sections representing which section to aim for.
   | 7 | 8 | 9 |                 | 3 |
   | 4 | 5 | 6 |    | 3 | 4 |    | 2 |
   | 1 | 2 | 3 | or | 1 | 2 | or | 1 |""".trimIndent(),
    visibility = ParameterVisibility.Public,
    constraints = listOf<ParameterConstraint<List<Int>>>(
        ListNotEmptyConstraint()
    )
)
