package com.draratro.seconddisplay.functions.discinfo;

/**
 * Text padding of numbers for the disc information views.
 */
final class Padding {

    private Padding() {
    }

    /**
     * Returns the number as text, zero-padded on the left to at least the given digits,
     * e.g. paddingZero(3, 2) gives "03".
     */
    static String paddingZero(int value, int digits) {
        // Never truncates: paddingZero(123, 2) gives "123", and digits of 0 or less give the plain
        // number.
        StringBuilder sb = new StringBuilder(Integer.toString(value));
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
