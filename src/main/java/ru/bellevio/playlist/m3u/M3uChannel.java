/*
 * Immutable channel record: number, display name, logo, group, guide name, time shift and stream
 * URL. The three-argument constructor copies every field except number and URL from another
 * Channel. The parser uses it to pair a parsed #EXTINF entry with the URL line that follows it.
 */
package ru.bellevio.playlist.m3u;

import ru.bellevio.playlist2.Channel;

/**
 * Класс, описывающий канал плейлиста
 *
 */

public final class M3uChannel implements Channel {
    /**
     * This array has zero length, so it can be shared without copying.
     */
    static public M3uChannel[] EMPTY = new M3uChannel[0];

    private final int number;
    private final String name;
    private final String logo;
    private final String group;
    private final String tvgName;
    private final int shift;
    private final String url;

    public M3uChannel(int number, String name, String logo,
            String group, String tvgName, int shift, String url) {
        this.number = number;
        this.name = name;
        this.logo = logo;
        this.group = group;
        this.tvgName = tvgName;
        this.shift = shift;
        this.url = url;
    }

    public M3uChannel(int number, Channel channel, String url) {
        this(number, channel.getName(), channel.getLogo(), channel.getGroup(),
                channel.getTvgName(), channel.getShift(), url);
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getName() {
        return this.name;
    }

    public final String getGroup() {
        return this.group;
    }
    
    public final String getTvgName() {
        return this.tvgName;
    }

    public final int getShift() {
        return this.shift;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Yields the number, a space and the name, so 5 and News give "5 News".
     */
    public final String toString() {
        return new StringBuilder(Integer.toString(this.number)).append(" ")
                .append(this.name).toString();
    }
}
