/*
 * Empty public holder class with only a no-argument constructor.
 */
package ru.bellevio.android.player.provider;

public final class IptvContract {
    public IptvContract() {}
}
