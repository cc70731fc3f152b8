package ru.bellevio.android.player.loader;

/**
 * Abstract base for loader failures; its only constructor wraps a cause.
 */
public abstract class LoaderException extends Exception {
    protected LoaderException(Exception exception) { super(exception); }
}
