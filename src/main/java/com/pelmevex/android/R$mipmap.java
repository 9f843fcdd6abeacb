/*
 * Int resource ID of one mipmap image, resolved through Resources.
 */
package com.pelmevex.android;

public final class R$mipmap {
    public static final int icon_input_del = 2131623939;
}
