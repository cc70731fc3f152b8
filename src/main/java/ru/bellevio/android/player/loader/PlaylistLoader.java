/*
 * Background loader for server settings. In demo mode it uses fixed settings; otherwise it parses
 * /settings/ from the configured server and turns connection failures into localized messages. On
 * success it stores the settings error code in DataLoader.state. When the code is zero, it creates
 * the channel loader once and passes guide URLs to the schedule loader. Listeners are told
 * preferences changed whatever the code. Failures reach listeners as onSourceChanged with the
 * message.
 */
package ru.bellevio.android.player.loader;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;

import ru.bellevio.android.player.R;
import ru.bellevio.settings.Settings;
import ru.bellevio.settings.SettingsParser;
import ru.bellevio.core.util.IoUtils;

final class PlaylistLoader extends AbstractLoader {
	final DataLoader dataLoader;
	public PlaylistLoader(DataLoader dataLoader, Context context) {
		super(context);
		this.dataLoader = dataLoader;
	}

	/**
	 * Never throws: the result holds either Settings or a String message, and the stream is closed
	 * on every path.
	 */
	private LoadResult loadPlaylist() {
        LoadResult result;
        
        // Demo URLs are absolute, which buildUrl needs because its base is null in demo mode. No
        // network request or billing wait takes place.
        if (dataLoader.preferences.isDemo()) {
        	Settings settings = new Settings();
            settings.playlistUrl = "http://www.cn.ru/data/tv/playlist.m3u";
            settings.tvGuideUrl = "http://www.cn.ru/data/tv/schedule.zip";
            
            result = new LoadResult(settings, null);
        } else {
            BufferedInputStream stream = null;
            try {
                stream = IoUtils.openStream(dataLoader.buildUrl("/settings/"));
                Settings settings = SettingsParser.parse(stream);
                
                // The billing wait comes only after a successful parse, so failures are reported
                // without waiting.
                dataLoader.billing.waitForReady();
                result = new LoadResult(settings, null);
            } catch (UnknownHostException unknownHostException) {
                // Unknown host and timeout are caught before IOException, their superclass. This
                // message includes the configured host.
                result = new LoadResult(null, String.format(getContext().getResources().getString(R.string.no_connection_unknown_host), dataLoader.preferences.getHost()));
            } catch(SocketTimeoutException timeoutException) {
                // Timeout message, followed by a suggestion naming the display address.
                StringBuilder message = new StringBuilder(getContext().getResources().getString(R.string.no_connection_timeout));
                message.append(String.format(getContext().getResources().getString(R.string.no_connection_suggest),
                    dataLoader.preferences.getDisplayAddress()));
                result = new LoadResult(null, message.toString());
            } catch(IOException ioException) {
                // Generic I/O message embeds the exception text, followed by the same suggestion.
                StringBuilder message = new StringBuilder(String.format(getContext().getResources().getString(R.string.no_connection_generic), ioException.toString()));
                message.append(String.format(getContext().getResources().getString(R.string.no_connection_suggest),
                    dataLoader.preferences.getDisplayAddress()));
                result = new LoadResult(null, message.toString());
            } catch(Exception exception) {
                // Any non-I/O exception is reported with the bad-response message.
                result = new LoadResult(null, getContext().getResources().getString(R.string.no_connection_bad_response));
            } finally {
                IoUtils.close(stream);
            }
        }

        return result;
   	}

    @Override
	public final void onSuccess(Object data) {
        Settings settings = (Settings)data;
        dataLoader.state = settings.errorCode;
        if (dataLoader.state == 0) {
            if (dataLoader.playlistLoader == null) {
                URL playlistUrl = dataLoader.buildUrl(settings.playlistUrl);
                URL changelogUrl;
                if (settings.version > 0 && !settings.customSettings)
                    changelogUrl= dataLoader.buildUrl("/ini/");
                else
                	changelogUrl = null;
                
                dataLoader.playlistLoader = new ChannelsLoader(dataLoader.context, dataLoader.callback, playlistUrl, changelogUrl);
            }
            if (settings.tvGuideUrl != null) {
                // A comma list such as "a.zip, b.zip" becomes ["a.zip", "b.zip"] after trimming.
                String[] urls = settings.tvGuideUrl.split(",");
                for (int i = 0; i < urls.length; i++)
                    urls[i] = urls[i].trim();
                dataLoader.loadScheduleUrls(urls, null);
            }
        }
        
        for (Iterator i = dataLoader.listeners.iterator(); i.hasNext();) {
            DataLoaderListener listener = (DataLoaderListener)i.next();
            listener.onPreferencesChanged(dataLoader.preferences);
        }
    }

    @Override
	public final void onFailure(Object failure) {
    	// The failure is the message built by loadPlaylist. It is passed as the source argument
    	// together with the current preferences.
    	String error = (String)failure;
        for (Iterator i = dataLoader.listeners.iterator(); i.hasNext();) {
            DataLoaderListener listener = (DataLoaderListener)i.next();
            listener.onSourceChanged(error, dataLoader.preferences);
        }
    }
 
	@Override
	public final Object loadInBackground() {
		return loadPlaylist();
	}
 }
