/*
 * Declares an enum whose only two constants are GET and POST.
 */
package com.zaldano.android.net;

public enum RequestMethod {
        GET, POST
}
