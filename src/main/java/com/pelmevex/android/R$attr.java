/*
 * IDs of two attributes; R$styleable's array repeats these same values.
 */
package com.pelmevex.android;

public final class R$attr {
    public static final int drawablePadding = 2130968844;
    public static final int drawableStart = 2130968847;
}
