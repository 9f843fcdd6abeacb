/*
 * Int resource IDs for three drawables, resolved through Android Resources when loaded.
 */
package com.pelmevex.android;

public final class R$drawable {
    public static final int ic_close_black_24dp = 2131230893;
    public static final int ic_expand_less_black_24dp = 2131230896;
    public static final int ic_expand_more_black_24dp = 2131230897;
}
