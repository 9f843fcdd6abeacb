/*
 * Int resource ID of the app_name string, resolved through Resources.
 */
package com.pelmevex.android;

public final class R$string {
    public static final int app_name = 2131886109;
}
