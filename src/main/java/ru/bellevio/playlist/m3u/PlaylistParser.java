/*
 * Reads an M3U playlist from a byte stream into an M3uPlaylist. parse first guesses the text
 * encoding from up to 8000 leading bytes, rewinds the stream and then reads lines. An optional
 * #EXTM3U header supplies guide URLs and a default shift. Each #EXTINF line builds pending channel
 * metadata, and the next non-comment line is taken as its URL.
 */
package ru.bellevio.playlist.m3u;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import lombok.SneakyThrows;
import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.UniversalDetector;
import ru.bellevio.core.charset.CharsetReader;
import ru.bellevio.playlist.PlaylistResolver;
import ru.bellevio.core.util.NumberUtil;
import ru.bellevio.core.util.StringUtil;

public final class PlaylistParser {

    /**
     * Used when detection fails or names a charset this runtime does not support.
     */
    private static final String DEFAULT_CHARSET = Constants.CHARSET_WINDOWS_1251;

    private PlaylistResolver logoResolver = null;

    public PlaylistParser(PlaylistResolver logoResolver) {
        this.logoResolver = logoResolver;
    }

    /**
     * Skips any run of leading '#' characters, then matches tag ignoring case and returns where
     * the tag starts, or -1. "#EXTINF:-1,News" gives 1 and "##extm3u" gives 2.
     */
    private static int indexOfTag(String line, String tag) {

        int i;

        if (line == null || line.length() == 0) {
            return -1;
        }

        int n = line.length();

        for (i = 0; i < n; i++) {
            if (line.charAt(i) != '#') {
                break;
            }
        }

        if (i + tag.length() > n) {
            return -1;
        }

        if (!line.regionMatches(true, i, tag, 0, tag.length())) {
            return -1;
        }

        return i;
    }

    // Читает следующую непустую строку, обрезая пробельные символы в начале и конце.
    private static String readNonEmptyLine(BufferedReader rd) throws IOException {

        String line;

        for (;;) {
            line = rd.readLine();
            if (line == null) {
                return null;
            }

            line = line.trim();
            if (line.length() > 0) {
                return line;
            }
        }
    }

    /**
     * Splits url-tvg on commas and trims each part, so "a.xml, b.xml" becomes two URLs. Without
     * the attribute an empty array is returned.
     */
    private static String[] parseEpgUrls(Map tags) {
        String epgUrl = (String)tags.get("url-tvg");

        if (epgUrl != null) {
            String[] epgUrls = epgUrl.split(",");
            for (int i = 0; i < epgUrls.length; i++) {
                epgUrls[i] = epgUrls[i].trim();
            }

            return epgUrls;
        }

        return StringUtil.EMPTY_ARRAY;
    }

    /**
     * Lombok's SneakyThrows lets the IOException and PlaylistException raised here reach the
     * caller without a throws clause.
     */
    @SneakyThrows
    public final M3uPlaylist parse(BufferedInputStream is)
    {
        String[] epgUrls = StringUtil.EMPTY_ARRAY;
        M3uChannel channel = null;

        // Определяем кодировку по первым байтам потока.
        final int limit = 8000;

        // The loop below reads at most limit bytes in total, so reset can rewind to the first
        // byte.
        is.mark(limit);

        UniversalDetector detector = new UniversalDetector(null);
        byte[] b = new byte[limit];
        // n counts the bytes still allowed. The loop stops at the limit, at end of stream, or once
        // the detector has decided.
        for (int n = limit; n > 0 && !detector.isDone(); ) {
            int count = is.read(b, 0, n);

            if (count <= 0) {
                break;
            }

            n -= count;

            detector.handleData(b, 0, count);
        }
        detector.dataEnd();

        is.reset();

        String charsetName = detector.getDetectedCharset();

        if (charsetName == null || !Charset.isSupported(charsetName)) {
            // В крайнем случае используем кодировку по умолчанию.
            charsetName = DEFAULT_CHARSET;
        }

        BufferedReader rd = new BufferedReader(
            new CharsetReader(is, charsetName));

        final String EXTM3U = "EXTM3U";

        String group = null;
        int shift = 0;

        ArrayList<M3uChannel> channels = new ArrayList<M3uChannel>();

        String line = readNonEmptyLine(rd);

        if (line != null) {
            int index = indexOfTag(line, EXTM3U);
            // A first line with neither the EXTM3U tag nor url-tvg is accepted only if it is an
            // EXTINF entry. In that case it stays in line so the loop below handles it.
            if (index == -1 && !line.contains("url-tvg")) {
                // Встретился тег EXTINF, но не встретился тег EXTM3U. Будем считать,
                // что плейлист составлен не по правилам и продолжаем читать с первой строки.
                if (indexOfTag(line, "EXTINF:") == -1) {
                    throw new PlaylistException();
                }
            } else {
                // When the tag is absent but url-tvg is present, the whole line is parsed for
                // attributes.
                if (index != -1) line = line.substring(index + EXTM3U.length());

                Map attrs = AttrParser.parseAttributes(line);

                epgUrls = parseEpgUrls(attrs);
                // The header's tvg-shift becomes the default shift for entries that lack their
                // own.
                shift = NumberUtil.parseInt((String)attrs.get("tvg-shift"), 0);

                line = rd.readLine();
            }

            while (line != null) {
                line = line.trim();

                if ((index = indexOfTag(line, "EXTINF:")) != -1) {
                    line = line.substring(index + "EXTINF:".length());

                    // The title follows the last comma, so commas inside attribute values stay in
                    // the attribute part. An entry with no comma clears any pending metadata.
                    index = line.lastIndexOf(',');
                    if (index == -1) {
                        channel = null;
                    } else {

                        String title = line.substring(index+1).trim();

                        Map attrs = AttrParser.parseAttributes(line.substring(0,
                            index));

                        String groupTitle = (String)attrs.get("group-title");

                        String tvgName = StringUtil.normalize((String) attrs.get("tvg-name"));
                        // Without tvg-name, the normalized title serves as the guide name.
                        if (tvgName == null) {
                            tvgName = StringUtil.normalize(title);
                        }

                        String logo = logoResolver.combineUrl((String) attrs.get("tvg-logo"), title);

                        // Number 0 and a null URL are placeholders that the URL line below
                        // replaces.
                        channel = new M3uChannel(0, title,
                            logo,
                            groupTitle != null ? groupTitle : group,
                            tvgName,
                            NumberUtil.parseInt((String) attrs.get("tvg-shift"), shift),
                            null);
                    }

                    if (channel != null) {
                        // Remembered so that later entries without group-title fall into the same
                        // group.
                        group = channel.getGroup();
                    }
                } else if (!line.startsWith("#") && line.length() > 0) {

                    // Only these upper-case schemes trigger lowering, and then the whole line is
                    // lowered.
                    if(line.startsWith("UDP://") || line.startsWith("RTP://"))
                        line = line.toLowerCase();

                    // Numbers count from 1 in the order URLs appear. A URL with no preceding
                    // EXTINF uses the URL itself as name and logo.
                    channels.add(
                        channel != null ?
                            new M3uChannel(channels.size() + 1, channel, line) :
                            new M3uChannel(channels.size() + 1, line, line, null, null, 0, line));

                    // Clearing here ties each EXTINF to at most one URL.
                    channel = null;
                }

                line = rd.readLine();
            }
        }

        logoResolver.reset();

        return new M3uPlaylist(channels.toArray(new M3uChannel[channels.size()]), epgUrls, logoResolver);
    }

}
