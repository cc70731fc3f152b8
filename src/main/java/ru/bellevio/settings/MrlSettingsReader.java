/*
 * Applies per-channel overrides from an INI-style settings stream to parsed channels.
 * applySettings collects key=value lines from the [Settings_MRLs] section into a map keyed by
 * stream URL. For each channel whose URL has an entry, it calls applyOverride, which reads
 * pipe-separated fields and replaces the channel only when something changed.
 */
package ru.bellevio.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import ru.bellevio.playlist.m3u.AttrParser;
import ru.bellevio.playlist.m3u.M3uChannel;
import ru.bellevio.core.util.ObjectUtil;
import ru.bellevio.core.util.StringUtil;

public final class MrlSettingsReader {

    /**
     * Zero-based field 15 gives a new guide name and field 16 a new shift. A blank or equal name,
     * an unparsable or equal shift, or too few fields leave the same instance in place.
     */
    private static M3uChannel applyOverride(M3uChannel channel, String override) {
        String[] parts = override.split("\\|");
        String tvgName = channel.getTvgName();
        String newTvg;
        boolean dirty = false;
        int shift = channel.getShift();

        if (parts.length > 15 && (newTvg = StringUtil.normalize(parts[15].trim())).length() > 0 && !ObjectUtil.equal(tvgName, newTvg)) {
            tvgName = newTvg;
            dirty = true;
        }
        if (parts.length > 16) {
            try {
                int s = Integer.parseInt(parts[16].trim());
                if (s != shift) {
                    shift = s;
                    dirty = true;
                }
            } catch (NumberFormatException e) {
                // Ignore.
            }
        }

        return dirty ? new M3uChannel(channel.getNumber(), channel.getName(), channel.getLogo(),
                channel.getGroup(), tvgName, shift, channel.getUrl()) : channel;
    }

    public static M3uChannel[] applySettings(M3uChannel[] channels, InputStream is) throws IOException {
        Map overrides = new HashMap();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "windows-1251"));

        String line;
        String trimmed;
        String section = null;
        while ((line = rd.readLine()) != null) {
            // Comment lines are recognised by their first character before trimming.
            if (line.startsWith(";") || line.startsWith("#")) {
                continue;
            }

            if ((trimmed = line.trim()).startsWith("[") && trimmed.endsWith("]")) {
                section = trimmed.substring(1, trimmed.length() - 1);
            } else if (ObjectUtil.equal(section, "Settings_MRLs")) {
                // Later lines overwrite earlier ones for the same URL, and lines outside this
                // section are ignored.
                overrides.putAll(AttrParser.parseAttributes(trimmed));
            }
        }

        for (int i = 0; i < channels.length; i++) {
            M3uChannel channel = channels[i];
            String override = (String)overrides.get(channel.getUrl());
            if (override != null) {
                // The input array is updated in place and also returned.
                channels[i] = applyOverride(channel, override);
            }
        }

        return channels;
    }
}
