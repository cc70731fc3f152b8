package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import ru.bellevio.android.lib.preference.ServerDatabase;
import ru.bellevio.android.lib.preference.ServerEntry;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void unresolvableServerShowsNoConnection() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		final WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 5 }));
		shadowOf(wifi).setConnectionInfo(info);

		final ServerDatabase servers = new ServerDatabase(app);
		final ServerEntry entry = new ServerEntry(-1, "Дача", "nohost.invalid", 1331);
		servers.addServer(entry);
		servers.setActiveId(entry.getId());
		servers.close();

		final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final TextView status = (TextView) activity.findViewById(R.id.statusbar_text);
		final String noConnection = activity.getString(R.string.home_status_no_connection);

		for (int i = 0; i < 200 && !noConnection.contentEquals(status.getText()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(noConnection, status.getText().toString());
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.no_connection_title, "Дача"),
				shadowOf(dialog).getTitle().toString());
	}
}
