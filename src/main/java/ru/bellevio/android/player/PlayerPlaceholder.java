/*
 * An empty final class with no members or behaviour.
 */
package ru.bellevio.android.player;

public final class PlayerPlaceholder {
}
