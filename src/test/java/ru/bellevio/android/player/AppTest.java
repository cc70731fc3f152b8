package ru.bellevio.android.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.bellevio.android.lib.preference.ServerDatabase;
import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.player.icons.ChannelIconLoader;
import ru.bellevio.android.player.icons.IconMapResolver;
import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.util.BillingManager;
import ru.bellevio.billing.BillingNotifier;
import ru.bellevio.billing.BillingService;

/**
 * Base of the screen tests: a fresh process state, Wi-Fi connected, and helpers that let the
 * main looper, the loaders' threads and started services run as on a device.
 */
public abstract class AppTest {
	protected Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Robolectric keeps static fields between tests; a new process would start without them.
		for (final Class<?> c : new Class<?>[] { DataLoader.class, BillingManager.class,
				IconMapResolver.class, ChannelIconLoader.class }) {
			final Field field = c.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		final Field listeners = BillingNotifier.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((java.util.List<?>) listeners.get(null)).clear();
		BillingService.answerPurchasesAsBought(false);
		setWifi(true);
	}

	protected final void setWifi(final boolean connected) throws Exception {
		final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(connected);
		final WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 5 }));
		shadowOf(wifi).setConnectionInfo(info);
	}

	protected final ServerEntry addActiveServer(final String name, final String host, final int port) {
		final ServerDatabase servers = new ServerDatabase(app);
		final ServerEntry entry = new ServerEntry(-1, name, host, port);
		servers.addServer(entry);
		servers.setActiveId(entry.getId());
		servers.close();
		return entry;
	}

	/**
	 * Runs the services that the app started, as the system would.
	 */
	protected final void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(BillingService.class.getName())) {
				Robolectric.buildService(BillingService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/**
	 * The first view of the type under root; a list only once it has items.
	 */
	protected static <T extends View> T findView(final View root, final Class<T> type) {
		if (type.isInstance(root) && (!(root instanceof ListView) || ((ListView) root).getCount() > 0)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				final T found = findView(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected final void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the main looper (its clock moving on), started services and background loads run
	 * until done() holds, for at most 10 s.
	 */
	protected final void runUntil(final BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!done.getAsBoolean()) {
				Thread.sleep(50);
			}
		}
		idle();
	}
}
