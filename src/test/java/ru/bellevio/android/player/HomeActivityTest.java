/*
 * Tests how the home screen connects to the active server and what its dashboard buttons do. Each
 * test prepares the network and the server list through AppTest, starts HomeActivity and polls the
 * status bar text until it reaches the expected state. Failures are then read from the title and
 * message of the latest AlertDialog. Connections are made to a PcServer process, an in-process
 * HttpServer, a port with no listener, an unresolvable host or the host demo. Private fields of
 * DataLoader are read by reflection to check the playlist URL that a connection produced.
 */
package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.ui.widget.DashboardLayout;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HomeActivity activity;

	/**
	 * The status bar text, which is how these tests tell connecting, connected and no connection
	 * apart.
	 */
	private String status() {
		return ((TextView) activity.findViewById(R.id.statusbar_text)).getText().toString();
	}

	/**
	 * Keeps the activity in a field so that status() and the dialog helpers read from it.
	 */
	private HomeActivity start() {
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		activity = controller.setup().get();
		return activity;
	}

	private void startAndWaitFor(final String expectedStatus) throws Exception {
		start();
		runUntil(() -> expectedStatus.equals(status()));
		assertEquals(expectedStatus, status());
	}

	private String dialogTitle() {
		// ShadowAlertDialog keeps the most recently shown dialog, so this reads whichever dialog
		// the screen opened last.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void connectToStandIn(final PcServer server) throws Exception {
		addActiveServer("Дом", "127.0.0.1", server.port);
		start();
		// Checked right after setup, before runUntil lets the background work finish.
		assertEquals(activity.getString(R.string.home_status_connecting, "Дом"), status());
		runUntil(() -> status().equals(activity.getString(R.string.home_status_connected, "Дом")));
		assertEquals(activity.getString(R.string.home_status_connected, "Дом"), status());
	}

	private PcServer standIn() throws Exception {
		final File dir = folder.newFolder();
		Files.write(new File(dir, "list.m3u").toPath(), "#EXTM3U\n#EXTINF:-1,Один\nudp://@239.0.0.1:1234\n".getBytes("UTF-8"));
		// A guide file of just four bytes is enough for these tests, which only look at the
		// connection.
		Files.write(new File(dir, "guide.zip").toPath(), new byte[] { 'P', 'K', 5, 6 });
		return new PcServer(dir);
	}

	@Test
	public void withoutServerTheNoServerDialogOpens() throws Exception {
		startAndWaitFor(app.getString(R.string.home_status_no_connection));
		assertEquals(app.getString(R.string.dialog_no_server_title), dialogTitle());
	}

	@Test
	public void withoutWifiTheWifiDialogOffersItsSettings() throws Exception {
		setWifi(false);
		// A server is configured, so the Wi-Fi dialog and not the no-server dialog is the expected
		// outcome.
		addActiveServer("Дом", "127.0.0.1", 1331);
		startAndWaitFor(app.getString(R.string.home_status_no_connection));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_wifi_not_available_title), dialogTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that the click's started activity is recorded.
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void connectsToTheActiveServer() throws Exception {
		try (PcServer server = standIn()) {
			connectToStandIn(server);
			// playlistLoader and its url are private. The expected URL joins the server's address
			// and port with list.m3u, the playlist in PcServer's folder.
			final Field playlistLoader = DataLoader.class.getDeclaredField("playlistLoader");
			playlistLoader.setAccessible(true);
			final Object channels = playlistLoader.get(DataLoader.peek());
			final Field url = channels.getClass().getDeclaredField("url");
			url.setAccessible(true);
			assertEquals(new URL("http://127.0.0.1:" + server.port + "/list.m3u"), url.get(channels));
			// PcServer prints one line per request; a settings request with status 200 shows that
			// the app asked for the server's settings.
			assertTrue(server.lines.contains("HTTP GET /settings/ 200"));

			// Refresh starts over with a fresh loader and ends the same way.
			final DataLoader first = DataLoader.peek();
			activity.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(
					activity, 0, R.id.menu_refresh, 0, 0, null));
			// assertNotSame compares identity, so refresh must replace the loader rather than
			// reuse it.
			assertNotSame(first, DataLoader.peek());
			assertEquals(activity.getString(R.string.home_status_connecting, "Дом"), status());
			runUntil(() -> status().equals(activity.getString(R.string.home_status_connected, "Дом")));
			assertEquals(activity.getString(R.string.home_status_connected, "Дом"), status());
		}
	}

	@Test
	public void failuresSayWhyInADialogTitledWithTheServer() throws Exception {
		// The .invalid top-level domain is reserved and never resolves, so the unknown-host
		// message is expected.
		addActiveServer("Нигде", "nohost.invalid", 1331);
		startAndWaitFor(app.getString(R.string.home_status_no_connection));
		assertEquals(app.getString(R.string.no_connection_title, "Нигде"), dialogTitle());
		assertEquals(app.getString(R.string.no_connection_unknown_host, "nohost.invalid"), dialogMessage());
	}

	@Test
	public void aClosedPortGivesTheGenericErrorWithTheAddress() throws Exception {
		final int port;
		// Port 0 lets the system pick a free port, and closing the socket at the end of the block
		// leaves that port with no listener.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		addActiveServer("Пусто", "127.0.0.1", port);
		startAndWaitFor(app.getString(R.string.home_status_no_connection));
		// Only the end of the message is checked: the suggestion text that names host:port.
		assertTrue(dialogMessage(), dialogMessage().endsWith(app.getString(R.string.no_connection_suggest, "127.0.0.1:" + port)));
	}

	@Test
	public void anAnswerThatIsNoSettingsIsABadResponse() throws Exception {
		// A local HTTP server on a free port that answers every path with an HTML page and status
		// 200, so the connection succeeds but the reply is not settings.
		final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", exchange -> {
			final byte[] body = "<html>hello</html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			addActiveServer("Чужой", "127.0.0.1", http.getAddress().getPort());
			startAndWaitFor(app.getString(R.string.home_status_no_connection));
			assertEquals(app.getString(R.string.no_connection_bad_response), dialogMessage());
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void channelsAndRemoteNeedAConnectionServersAndSettingsDoNot() throws Exception {
		startAndWaitFor(app.getString(R.string.home_status_no_connection));
		activity.findViewById(R.id.home_btn_channels).performClick();
		// Without a connection, Channels shows the generic no-connection dialog instead of opening
		// its screen.
		assertEquals(app.getString(R.string.dialog_no_connection_generic_title), dialogTitle());
		activity.findViewById(R.id.home_btn_remote).performClick();
		// getNextStartedActivity consumes the queue, so null means neither the Channels click nor
		// the Remote click started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.home_btn_servers).performClick();
		assertEquals(ServersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.home_btn_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void connectedChannelsGetTheAdsExtraAndRemoteOpens() throws Exception {
		try (PcServer server = standIn()) {
			connectToStandIn(server);
			activity.findViewById(R.id.home_btn_channels).performClick();
			final Intent channels = shadowOf(activity).getNextStartedActivity();
			assertEquals(ChannelsActivity.class.getName(), channels.getComponent().getClassName());
			// Channels is opened with ads_enabled set to true, while Remote gets no such extra.
			assertTrue(channels.getBooleanExtra("ads_enabled", false));
			activity.findViewById(R.id.home_btn_remote).performClick();
			final Intent remote = shadowOf(activity).getNextStartedActivity();
			assertEquals(RemoteActivity.class.getName(), remote.getComponent().getClassName());
			assertFalse(remote.hasExtra("ads_enabled"));
		}
	}

	@Test
	public void theDashboardKeepsLargeButtonsInsideItWhereverItStands() {
		// Four children in a 300 × 300 area laid out at offset (50, 20). Child edges are relative
		// to the layout, so each right and bottom edge must stay within 300, whatever the offset.
		final DashboardLayout dashboard = new DashboardLayout(app);
		for (int i = 0; i < 4; i++) {
			dashboard.addView(new View(app));
		}
		dashboard.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		dashboard.layout(50, 20, 350, 320);
		for (int i = 0; i < 4; i++) {
			final View button = dashboard.getChildAt(i);
			assertTrue(button.getRight() + "," + button.getBottom(), button.getRight() <= 300 && button.getBottom() <= 300);
		}
	}

	@Test
	public void theDemoServerNeedsNoServer() throws Exception {
		// No server runs here; the host demo is expected to reach the connected status by itself.
		addActiveServer("Демо", "demo", 1331);
		startAndWaitFor(app.getString(R.string.home_status_connected, "Демо"));
	}
}
