/*
 * Read-only view of one playlist channel's metadata and stream URL.
 */
package ru.bellevio.playlist2;

public interface Channel {
    int getNumber();
    String getName();
    String getGroup();
    String getTvgName();
    int getShift();
    String getLogo();
    String getUrl();
}
