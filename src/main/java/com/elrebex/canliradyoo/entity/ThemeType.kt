/*
 * Maps stored theme numbers to ThemeType constants, and each constant to its style resource for
 * setTheme.
 */
package com.elrebex.canliradyoo.entity

import com.elrebex.canliradyoo.R

enum class ThemeType(val themeType: Int) {
    RED(1),
    BLUE(2),
    YELLOW(3),
    GREEN(4),
    PINK(5),
    PURPLE(6),
    INDIGO(7),
    TURQUOISE(8),
    TEAL(9),
    DOVE_BLUE(10);

    companion object {
        /**
         * Does a linear search over the ten values. Any number without a match, such as 0 or 11,
         * falls back to RED.
         */
        fun find(themeType: Int) : ThemeType {
            return values().find {
                it.themeType == themeType
            } ?: RED
        }

        /**
         * The when is exhaustive with no else branch, so adding a constant without a style here
         * fails to compile.
         */
        fun getTheme(themeType: ThemeType) : Int {
            return when (themeType) {
                RED -> R.style.RedTheme
                BLUE -> R.style.BlueTheme
                YELLOW -> R.style.YellowTheme
                GREEN -> R.style.GreenTheme
                PINK -> R.style.PinkTheme
                PURPLE -> R.style.PurpleTheme
                INDIGO -> R.style.IndigoTheme
                TURQUOISE -> R.style.TurquoiseTheme
                TEAL -> R.style.TealTheme
                DOVE_BLUE -> R.style.DoveBlueTheme
            }
        }
    }
}
