// Stand-in for ExoMedia 4's OnErrorListener (only ExoMedia 5, with another API, is served).
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
