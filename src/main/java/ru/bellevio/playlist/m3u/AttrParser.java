/*
 * Splits an attribute string, such as the part of an #EXTINF line before the title, into key/value
 * pairs and keeps their input order in a LinkedHashMap. It makes one pass over the characters,
 * tracking the text buffer, the pending key and the open quote. For example, tvg-shift=2
 * group-title="A B" yields tvg-shift→2 and group-title→A B.
 */
package ru.bellevio.playlist.m3u;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AttrParser {

    public static Map parseAttributes(String s) {

        Map map = new LinkedHashMap();
        StringBuilder buf = new StringBuilder();
        String key = null;
        // openQuote is '\0' outside quotes. Inside quotes only the same quote character ends the
        // value, so the other quote kind is kept as text.
        char ch, openQuote = '\0';

        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);

            if (ch == '"' || ch == '\'') {
                if (openQuote == '\0') {
                    openQuote = ch;
                    continue;
                }
                else if (openQuote == ch) {
                    map.put(key, buf.toString());
                    key = null;
                    buf = new StringBuilder();
                    openQuote = '\0';
                    continue;
                }
            }

            if (openQuote == '\0') {
                if (ch == '=') {
                    if (buf.length() > 0) {
                        key = buf.toString();
                        buf = new StringBuilder();
                    }
                }
                else if (ch == ' ') {
                    if (buf.length() > 0) {
                        if (key != null) {
                            map.put(key, buf.toString());
                            key = null;
                        }
                        else {
                            key = buf.toString();
                        }
                        buf = new StringBuilder();
                    }
                }
                else {
                    buf.append(ch);
                }
            }
            else {
                buf.append(ch);
            }
        }

        // A trailing unquoted value is stored only when a key is pending, so a lone final word is
        // dropped.
        if (key != null && buf.length() > 0) {
            map.put(key, buf.toString());
        }

        return map;
    }
}
