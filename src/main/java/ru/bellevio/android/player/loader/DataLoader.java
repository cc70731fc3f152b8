/*
 * Process-wide singleton that drives loading of server settings, channels and schedules.
 * checkWifiAndLoad requires a configured server and a connected wifi network, then starts
 * PlaylistLoader. Its success creates the ChannelsLoader and may create the ScheduleLoader. The
 * ChannelsLoader is given DataLoaderBridge as its callback, which feeds playlist EPG URLs back
 * into loadScheduleUrls. The listener lists outlive each instance and are handed to its
 * replacement. PlaylistLoader and the bridge read them directly.
 */
package ru.bellevio.android.player.loader;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.player.util.BillingListener;
import ru.bellevio.android.player.util.BillingManager;
import ru.bellevio.android.player.util.LogcatLogger;
import ru.bellevio.billing.BillingNotifier;
import ru.bellevio.billing.BillingService;
import ru.bellevio.playlist2.Channel;
import ru.bellevio.playlist2.Playlist;
import ru.bellevio.schedule.ProgramSelector;
import ru.bellevio.core.util.ObjectUtil;

public class DataLoader {
    static final String TAG = DataLoader.class.getSimpleName();
    private static DataLoader instance = null;
    /**
     * Shared DataLoaderListener list, carried into every replacement instance so registrations
     * survive reset and preference changes.
     */
    final ArrayList listeners;
    /**
     * Null until settings arrive with error code 0. PlaylistLoader then creates it once and never
     * replaces it for this instance.
     */
    ChannelsLoader playlistLoader = null;

    /**
     * Created on the first loadScheduleUrls call with a non-empty URL array. Later calls only
     * change its channel filter.
     */
    private ScheduleLoader scheduleLoader = null;
    final ServerEntry preferences;

    final Context context;

    final PlaylistCallback callback;

    private final ArrayList scheduleListeners;

    // State
    int state;

    private final PlaylistLoader settingsLoader;
    private final WifiManager wifiManager;
    private final BillingManager statusHolder;
    final BillingListener billing;


    private DataLoader(Context context, ServerEntry preferences) {
        this(context, preferences, new ArrayList(), new ArrayList());
    }

    private DataLoader(Context context, ServerEntry preferences, ArrayList listeners, ArrayList scheduleListeners) {
        this.state = 0;
        this.callback = new DataLoaderBridge(this);
        LogcatLogger.install();
        // The application context is kept because the instance is static and outlives any single
        // component.
        this.context = context.getApplicationContext();

        this.preferences = preferences;
        this.listeners = listeners;
        this.scheduleListeners = scheduleListeners;
        settingsLoader = new PlaylistLoader(this, this.context);
        wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
        statusHolder = BillingManager.getInstance(this.context);
        billing = new BillingListener(this.context);
        
        // Until billing is purchased, the listener is registered and marked busy, and
        // BillingService is asked to check billing support. PlaylistLoader waits for this listener
        // to be ready before reporting loaded settings.
        if (!billing.isPurchased()) {
            BillingNotifier.addListener(billing);
            billing.markBusy();

            Intent intent = new Intent("ru.bellevio.billing.CHECK_BILLING_SUPPORTED");
            intent.setClass(this.context, BillingService.class);
            this.context.startService(intent);
        }
    }
    
    URL buildUrl(String file) {
        URL result;
        
        try {
            URL base
                = preferences.isDemo() ? null :
                    new URL("http", preferences.getHost(), preferences.getPort(), "/");
            result = new URL(base, file);
        } catch (Exception exception) {
            result = null;
        }
        return result;
    }

    /**
     * Throws if no instance exists yet. Otherwise it detaches the old billing listener and builds
     * a fresh instance with the same context, preferences and listener lists. Its loaders are null
     * and its state is 0.
     */
    public static DataLoader reset() {
        if (instance == null)
            throw new IllegalStateException("Attempt to reset not initialized DataLoader");

        BillingNotifier.removeListener(instance.billing);

        instance = new DataLoader(instance.context, instance.preferences, instance.listeners, instance.scheduleListeners);
        return instance;
    }

    /**
     * The first call creates the instance. Later calls return it unchanged, ignoring context,
     * unless ObjectUtil.equal finds the preferences differ; then the instance is rebuilt with the
     * same listener lists.
     */
    public static DataLoader getInstance(Context context, ServerEntry preferences) {
        if (instance == null)
            instance = new DataLoader(context, preferences);
        else if (!ObjectUtil.equal(preferences, instance.preferences)) {
            BillingNotifier.removeListener(instance.billing);
            instance = new DataLoader(context, preferences, instance.listeners, instance.scheduleListeners);
        }

        return instance;
    }

    /**
     * Delivers a numeric status to every listener; checkWifiAndLoad sends 9 and 10.
     */
    private void notifyStatus(int networkStatus) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            DataLoaderListener listener = (DataLoaderListener)i.next();
            listener.onStatusChanged(networkStatus);
        }
    }
    /**
     * PlaylistLoader calls this with a null playlist, which accepts all channels; DataLoaderBridge
     * calls it with the loaded channels. Once a loader exists, the urls argument is ignored and
     * only a non-null playlist changes the filter. An empty URL array leaves no loader.
     */
    void loadScheduleUrls(String[] urls, Channel[] playlist) {
        if (scheduleLoader == null) {
            if (urls.length != 0)
                scheduleLoader = new ScheduleLoader(context, urls, playlist, scheduleListeners);
        } else if (playlist != null)
            scheduleLoader.setFilter(playlist);
    }

    /**
     * Returns the current instance, or null, without creating one.
     */
    public static DataLoader peek() {
        return instance;
    }

    /**
     * The contains check keeps a listener from being added twice, using equals.
     */
    public final void addListener(DataLoaderListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public final void addScheduleListener(ScheduleCallback listener) {
        if (!scheduleListeners.contains(listener))
            scheduleListeners.add(listener);
    }

    public final void removeListener(DataLoaderListener listener)         {
        listeners.remove(listener);
    }

    public final void removeScheduleListener(ScheduleCallback listener)         {
        scheduleListeners.remove(listener);
    }

    public final ServerEntry getPreferences() { return preferences; }

    /**
     * No server gives status 9. Wifi that is off, lacks connection info, or has IP address 0 (none
     * assigned) gives status 10. Otherwise the settings loader starts, replaying cached settings
     * if it already loaded them.
     */
    public final void checkWifiAndLoad() {
        if (preferences == null)
            // no server configured
            notifyStatus(9);
        else {
            boolean infoAvailable = false;
            if (wifiManager.isWifiEnabled()) {
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                infoAvailable = wifiInfo != null && wifiInfo.getIpAddress() != 0;
            }

            if (!infoAvailable)
                // wifi is not connected
                notifyStatus(10);
            else
                settingsLoader.startLoading();
        }
    }

    // Reload
    public final void reloadPlaylist() {
        // Without a channel loader the settings have not loaded yet (say, right after reset): load
        // them, and their arrival asks again. Any non-zero settings error code makes reload
        // report an empty-load failure instead.
        if (state == 0 && playlistLoader == null)
            checkWifiAndLoad();
        else if (state == 0)
        	playlistLoader.startLoading();
        else {
        	// A new failure object is created per reload and shared by all listeners.
        	LoaderException error = new EmptyLoadFailure();
	        for (Iterator i = listeners.iterator(); i.hasNext();) {
	            DataLoaderListener listener = (DataLoaderListener)i.next();
	            listener.onError(error);
	        }
        }
    }

    /**
     * Without a schedule loader, such as when no guide URLs were given, each schedule listener
     * immediately gets a null schedule.
     */
    public final void reloadSchedule() {
        if (scheduleLoader != null)
            scheduleLoader.startLoading();
        else
            for (Iterator i = scheduleListeners.iterator(); i.hasNext();) {
                ScheduleCallback listener = (ScheduleCallback)i.next();
                listener.onScheduleLoaded(null);
            }
    }

	/**
	 * Returns the billing status from BillingManager, not the state field.
	 */
	public final int getState() { return statusHolder.getBillingStatus(); }

    /**
     * Null while no channel loader exists or it holds no playlist yet.
     */
    public final Channel[] getPlaylistEntries() {
        if (playlistLoader == null)
        	return null;
        else {
	        Playlist p = (Playlist)playlistLoader.getData();
	        return p == null ? null : p.getChannels();
        }
    }

    /**
     * The last successfully loaded schedule, or null.
     */
    public final ProgramSelector getSchedule() {
        return scheduleLoader == null ? null : (ProgramSelector)scheduleLoader.getData();
    }
}
