package ru.bellevio.android.player.loader;

/**
 * Load failure without a cause exception.
 */
public final class EmptyLoadFailure extends LoaderException {
    /**
     * Protected on a final class, so only this package can create it.
     */
    protected EmptyLoadFailure() {
        super(null);
    }
}
