/*
 * Loads channel icons into image views through Picasso. A channel's icon name is turned into a URL
 * by IconMapResolver for the screen density, then fetched, scaled, rounded and shown, with a
 * default icon as placeholder. One loader instance is kept per current density, but every instance
 * shares one Picasso object whose downloader caches in the icons directory.
 */
package ru.bellevio.android.player.icons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

import ru.bellevio.android.player.R;
import ru.bellevio.android.player.util.CacheDirs;
import ru.bellevio.playlist.PlaylistResolver;

public class ChannelIconLoader {

    private static final String tag = ChannelIconLoader.class.getSimpleName();
    private final Drawable defaultIcon;
    private static ChannelIconLoader instance = null;
    /**
     * Built once per process and reused, so replacing the instance for a new density does not
     * create a second Picasso or cache.
     */
    private static Picasso imageLoader = null;

    private final PlaylistResolver iconResolver;

    private final Picasso loader;

    private final int densityDpi;

    private ChannelIconLoader(Context context, PlaylistResolver resolver, int densityDpi) {
        this.densityDpi = densityDpi;
        this.defaultIcon = context.getResources().getDrawable(R.drawable.channel_default);
        this.iconResolver = resolver;

        if (imageLoader == null) {
            Picasso.Builder builder = new Picasso.Builder(context);

            File iconsDir = CacheDirs.getIconsDir(context);
            // HONEYCOMB (API 11) and later use OkHttpDownloader. Older versions use ImageDownloader.
            // Both cache in the same icons directory.
            imageLoader = builder.downloader(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                    new OkHttpDownloader(iconsDir) : new ImageDownloader(iconsDir)).build();
        }

        loader = imageLoader;
    }

    /**
     * Any resolver exception or null result gives a null URL, so a bad name never throws from
     * load.
     */
    private String lookupIconUrl(String iconName) {
        try {
            String iconUrl = this.iconResolver.resolveUrl(iconName, this.densityDpi);
            if (iconUrl != null) {
                return iconUrl;
            }
        }
        catch (Exception ignored) {
        }

        return null;
    }

    public static synchronized ChannelIconLoader getInstance(Context context) {

        int dpi = context.getResources().getDisplayMetrics().densityDpi;

        // A density change, for example from 240 to 320 dpi, replaces the instance so icon URLs
        // use the new density folder.
        if (instance == null
                || (instance.densityDpi != dpi)) {

            // The application context is used for the long-lived singleton instead of the caller's
            // context.
            context = context.getApplicationContext();
            instance = new ChannelIconLoader(context,
                    IconMapResolver.getInstance(context), dpi);
        }

        return instance;
    }

    public final void load(String iconName, ImageView imageView) {
        String iconUrl = lookupIconUrl(iconName);

        // The image is scaled to fit inside the view, keeping its proportions, and passed through
        // the shared RoundRectTransformation.
        loader.load(iconUrl)
                .placeholder(defaultIcon)
                .fit()
                .centerInside()
                .transform(RoundRectTransformation.instance)
                .into(imageView);
    }
}
