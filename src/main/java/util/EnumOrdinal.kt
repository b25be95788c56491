package util

/**
 * Maps a style code to the case that the pixel renderers switch on. Style codes count from 1
 * (1 circle, 2 square turned 45°, 3 square) and the cases from 0, so applyMosaic's
 * TextStyle(3, null) draws square cells.
 */
object EnumOrdinal {

    fun ordinalOf(style: Int): Int {
        return style - 1
    }

}
