/*
 * Indexes into the MYAutoCompleteTextView array, whose entries equal the two R$attr IDs in index
 * order.
 */
package com.pelmevex.android;

public final class R$styleable {
    public static final int MYAutoCompleteTextView_drawablePadding = 0;
    public static final int MYAutoCompleteTextView_drawableStart = 1;
    public static final int[] MYAutoCompleteTextView = {2130968844, 2130968847};
}
