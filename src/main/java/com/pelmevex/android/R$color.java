/*
 * Int resource IDs for named colors; each is an ID, not an ARGB value, so it must be resolved
 * through Resources before it is used as a color.
 */
package com.pelmevex.android;

public final class R$color {
    /**
     * Values rise with the string order of the names, which is why black5 comes after black40 and
     * takes the next number.
     */
    public static final int black = 2131099680;
    public static final int black10 = 2131099681;
    public static final int black20 = 2131099682;
    public static final int black30 = 2131099683;
    public static final int black40 = 2131099684;
    public static final int black5 = 2131099685;
    public static final int black50 = 2131099686;
    public static final int black60 = 2131099687;
    public static final int black70 = 2131099688;
    public static final int black80 = 2131099689;
    public static final int black90 = 2131099690;
    /**
     * The single-name colors follow the black series, still in string order of their names.
     */
    public static final int blue = 2131099691;
    public static final int gold = 2131099754;
    public static final int gray = 2131099755;
    public static final int green = 2131099756;
    public static final int orange = 2131099841;
    public static final int pink = 2131099842;
    public static final int purple = 2131099852;
    public static final int red = 2131099853;
    public static final int transparent = 2131099874;
    public static final int white = 2131099875;
    /**
     * The white series repeats the black layout, with the same suffixes in the same order and
     * consecutive values.
     */
    public static final int white10 = 2131099876;
    public static final int white20 = 2131099877;
    public static final int white30 = 2131099878;
    public static final int white40 = 2131099879;
    public static final int white5 = 2131099880;
    public static final int white50 = 2131099881;
    public static final int white60 = 2131099882;
    public static final int white70 = 2131099883;
    public static final int white80 = 2131099884;
    public static final int white90 = 2131099885;
    public static final int yellow = 2131099886;
}
