/*
 * Tests that remote buttons and channel taps reach the player as commands, using the PcServer
 * output lines that start with UDP as the record of what arrived. standIn serves the shared
 * playlist and makes it the active server. The tests then drive clicks, raw touch events and menu
 * items, and wait or sleep before counting UDP lines. The vibrator shadow reports the length of
 * the last vibration, which is compared with the vibrate setting.
 */
package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.bellevio.android.lib.NullTransport;
import ru.bellevio.android.lib.widget.RemoteButton;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both tests call standIn, so the After method closes it without a null check.
	 */
	private PcServer server;

	@After
	public void stopStandIn() {
		server.close();
	}

	private void standIn() throws Exception {
		final File dir = folder.newFolder();
		Files.write(new File(dir, "tv.m3u").toPath(), ChannelsActivityTest.PLAYLIST.getBytes("UTF-8"));
		server = new PcServer(dir);
		addActiveServer("Дом", "127.0.0.1", server.port);
	}

	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private List<String> udp() {
		return server.lines.stream().filter(line -> line.startsWith("UDP")).toList();
	}

	/**
	 * Searches every touchable view of the whole window for a TextView with exactly this label, so
	 * buttons are found by the text they show.
	 */
	private static View buttonWithText(final View root, final String text) {
		for (final View view : root.getRootView().getTouchables()) {
			if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
				return view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * A single-pointer event at (1, 1) stamped with the current uptime.
	 */
	private static MotionEvent touch(final int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
	}

	@Test
	public void remoteButtonsReachThePlayerOnlyOnceItIsKnown() throws Exception {
		standIn();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrate", false).commit();
		final RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class).setup().get();
		final View root = activity.findViewById(android.R.id.content);
		final View mute = findView(root, RemoteButton.class);
		mute.performClick();
		// Gives any send 300 ms to arrive before the transport is known.
		Thread.sleep(300);
		assertEquals("before the server is known nothing is sent", List.of(), udp());

		// The activity's transport stays NullTransport.INSTANCE until the server is known.
		runUntil(() -> activity.getTransport() != NullTransport.INSTANCE);
		mute.performClick();
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.menu_power, 0, 0, null));
		runUntil(() -> udp().size() == 2);
		// Sorted because the two sends may arrive in either order.
		assertEquals(List.of("UDP command MUTE", "UDP command ON_OFF"), udp().stream().sorted().toList());
		assertEquals("the vibrate setting is off", 0, shadowOf(vibrator()).getMilliseconds());

		final TextView pause = (TextView) buttonWithText(root, "Пауза");
		final int normal = pause.getCurrentTextColor();
		pause.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(activity.getResources().getColor(R.color.remote_button_text_pressed), pause.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.remote_button_text_pressed_shadow), pause.getShadowColor());
		assertNotEquals("held text unlike the normal text", normal, pause.getCurrentTextColor());
		// The shadow colour must also differ from the pressed background colour.
		assertNotEquals("glow unlike the pressed background", activity.getResources().getColor(R.color.remote_button_pressed), pause.getShadowColor());
		pause.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(normal, pause.getCurrentTextColor());
		runUntil(() -> udp().contains("UDP command PLAY_PAUSE"));
		assertTrue("the click still fires", udp().contains("UDP command PLAY_PAUSE"));

		// A held button sends on press, then again after 500 ms every 100 ms, until release.
		final View channelUp = buttonWithText(root, "Канал +");
		channelUp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Held for 750 ms: one send on press, then repeats at 500, 600 and 700 ms, about four in
		// all; the 2 to 5 range allows for timing.
		Thread.sleep(750);
		channelUp.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		Thread.sleep(300);
		final long held = udp().stream().filter("UDP command CHANNEL_UP"::equals).count();
		assertTrue("sent " + held + " times", held >= 2 && held <= 5);
		// Another 300 ms with no new sends shows that the release stopped the repeat.
		Thread.sleep(300);
		assertEquals(held, udp().stream().filter("UDP command CHANNEL_UP"::equals).count());

		// A gesture that a parent takes over ends in a cancel, which stops the repeat as well.
		final View channelDown = buttonWithText(root, "Канал −");
		channelDown.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		Thread.sleep(750);
		channelDown.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
		Thread.sleep(300);
		// The count itself is not bounded here; the test only checks that it stops growing after
		// the cancel.
		final long cancelled = udp().stream().filter("UDP command CHANNEL_DOWN"::equals).count();
		Thread.sleep(300);
		assertEquals(cancelled, udp().stream().filter("UDP command CHANNEL_DOWN"::equals).count());
	}

	@Test
	public void aChannelTapSwitchesTheChannel() throws Exception {
		standIn();
		final ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
		// One-element array so that the lambda can store the list it found.
		final ListView[] list = { null };
		runUntil(() -> {
			list[0] = findView(activity.findViewById(R.id.pager), ListView.class);
			// Three laid-out rows means that every playlist entry is shown on the first page.
			return list[0] != null && list[0].getChildCount() == 3;
		});
		final View third = list[0].getChildAt(2);
		// Taps the row at position 2, and the player is expected to switch to channel 3, its
		// playlist number.
		list[0].performItemClick(third, 2, list[0].getItemIdAtPosition(2));
		runUntil(() -> udp().size() == 1);
		assertEquals(List.of("UDP switch channel 3"), udp());
		// This test leaves the vibrate setting untouched, and a tap is expected to vibrate for 45
		// ms.
		assertEquals(45, shadowOf(vibrator()).getMilliseconds());

		// The row's own action button opens the schedule screen.
		third.findViewById(R.id.action_button).performClick();
		assertEquals(ScheduleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
