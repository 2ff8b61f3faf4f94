/*
 * Keeps two index-aligned lists of hex colours, a light shade and its dark partner at each
 * position, and hands out light/dark pairs as parsed colour ints. getColorPair parses every light
 * entry and looks for the given value. If there is no match, it returns the first pair. If there
 * is a match, it returns a randomly chosen different light colour together with the dark colour at
 * that colour's index.
 */
package app.files

import app.image.parseColorOrNull

object ColorPalette {
    val lightColors = listOf(
            "#FFECF5",
            "#FFEFEE",
            "#FFEFE2",
            "#FFE0F8",
            "#E8FFC7",
            "#D4FFF8",
            "#DAF1FF",
            "#E2EBFF",
            "#F2E4FF",
    )

    /**
     * Must keep the same length and order as lightColors, because getColorPair reads this list at
     * the chosen light colour's index.
     */
    val darkColors = listOf(
            "#B63781",
            "#C03432",
            "#C75031",
            "#8E0089",
            "#5FA13A",
            "#44959A",
            "#286CDF",
            "#2338C6",
            "#5227A7",
    )

    fun getColorPair(resId: Int): Pair<Int, Int> {
        val lightModeIndex = lightColors
            .map(String::parseColorOrNull)
            .indexOf(resId)

        // The index is -1 when no parsed light colour equals resId, including when an entry fails
        // to parse and becomes null.
        if (
            lightModeIndex == -1
        ) {
            // The non-null assertion relies on the first entry of each list being a parsable
            // colour.
            val defaultLightColor = lightColors
                .first()
                .parseColorOrNull()!!

            val defaultDarkColor = darkColors
                .first()
                .parseColorOrNull()!!

            return Pair(
                defaultLightColor,
                defaultDarkColor,
            )
        }

        // Picks a random light colour other than the given one, with its matching dark colour.
        val exceptLightColor = lightColors
            .filterNot {
                it == lightColors[lightModeIndex]
            }
            .random()

        // The nine light entries are distinct, so this first-match lookup gives the chosen
        // colour's own position.
        val exceptLightColorIndex = lightColors
            .indexOf(exceptLightColor)

        return Pair(
                exceptLightColor
                    .parseColorOrNull()!!,
                darkColors[exceptLightColorIndex]
                    .parseColorOrNull()!!,
        )
    }
}
