/*
 * Load failure carrying the causing exception together with the URL that failed.
 */
package ru.bellevio.android.player.loader;

import java.net.URL;

public final class UrlLoadFailure extends LoaderException {
    private final URL url;

    public UrlLoadFailure(Exception exception, URL url) {
        super(exception);
        this.url = url;
    }
}
