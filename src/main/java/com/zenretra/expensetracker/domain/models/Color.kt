/*
 * Lists the twenty selectable colors, each pairing a numeric id with an Android color resource
 * from R, and resolves an id back to its constant through parse.
 */
package com.zenretra.expensetracker.domain.models

import com.zenretra.expensetracker.R

enum class Color(val id: Int, val color: Int) {
    C101(101, R.color.c101),
    C102(102, R.color.c102),
    C103(103, R.color.c103),
    C104(104, R.color.c104),
    C105(105, R.color.c105),
    C106(106, R.color.c106),
    C107(107, R.color.c107),
    C108(108, R.color.c108),
    C109(109, R.color.c109),
    C110(110, R.color.c110),
    C111(111, R.color.c111),
    C112(112, R.color.c112),
    C113(113, R.color.c113),
    C114(114, R.color.c114),
    C115(115, R.color.c115),
    C116(116, R.color.c116),
    C117(117, R.color.c117),
    C118(118, R.color.c118),
    C119(119, R.color.c119),
    C120(120, R.color.c120);

    companion object {
        fun parse(id: Int): Color {
            for (color in Color.values()) {
                if (color.id == id) {
                    return color
                }
            }
            // Any id without a match, such as 0 or 121, falls back to C103 rather than failing.
            return C103
        }
    }
}
