/*
 * Holds the int resource identifier for the launcher icon mipmap.
 */
package com.ralreria.center;

public final class R$mipmap {
    private R$mipmap() {
    }

    public static final int ic_launcher = 2131492864;
}
