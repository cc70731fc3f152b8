/*
 * Plain holder that SettingsParser fills; errorCode stays 0 unless given.
 */
package ru.bellevio.settings;

public final class Settings {
    public String playlistUrl;
    public String tvGuideUrl;
    public int version;
    public boolean customSettings;
    public int errorCode = 0;
}
