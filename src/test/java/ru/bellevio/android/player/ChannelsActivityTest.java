/*
 * Drives the channel list screen against a PcServer process that serves a three-entry playlist,
 * and checks the tabs, the per-group pages, the progress and empty views, and the title of the
 * channel screen. Each server test writes the playlist into a temporary folder, starts PcServer on
 * it and makes it the active server with addActiveServer. It then builds the activity and polls
 * with runUntil until the background load has shown its result. The helpers walk the view tree for
 * every list backed by ChannelsAdapter and read each row's title as the adapter renders it.
 */
package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.bellevio.android.player.util.ParcelableChannel;
import ru.bellevio.android.ui.widget.ChannelsAdapter;
import ru.bellevio.android.ui.widget.PagerHeader;
import ru.bellevio.playlist.m3u.M3uChannel;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest extends AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Two entries carry a group-title and one has none, and the third URL uses an upper-case
	 * scheme; the grouped entries give the НОВОСТИ and КИНО tabs beside the all-channels tab.
	 */
	static final String PLAYLIST = "#EXTM3U\n"
			+ "#EXTINF:-1 group-title=\"Новости\",Первый\nudp://@239.0.0.1:1234\n"
			+ "#EXTINF:-1,Второй\nudp://@239.0.0.2:1234\n"
			+ "#EXTINF:-1 group-title=\"Кино\",Кино\nUDP://@239.0.0.3:1234\n";

	/**
	 * Depth-first search that stops at each list with a ChannelsAdapter and does not look inside
	 * it; the pager may hold several pages at once, so several lists can be found.
	 */
	private static void collectLists(final View view, final List<ListView> lists) {
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof ChannelsAdapter) {
			lists.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectLists(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}

	/**
	 * Rows are built through the adapter's getView instead of read from laid-out children, so rows
	 * outside the visible area are counted too.
	 */
	private static List<String> rowTitles(final ListView list) {
		final List<String> titles = new ArrayList<String>();
		final ChannelsAdapter adapter = (ChannelsAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void showsThePlaylistByGroup() throws Exception {
		// With channel numbers on, each row title starts with its playlist position, e.g. the
		// third entry reads 3. Кино.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("channels_show_number", true).commit();
		final File dir = folder.newFolder();
		Files.write(new File(dir, "tv.m3u").toPath(), PLAYLIST.getBytes("UTF-8"));
		try (PcServer server = new PcServer(dir)) {
			addActiveServer("Дом", "127.0.0.1", server.port);
			final ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
			// Right after setup the load has not finished, so the progress container is still
			// visible.
			assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_container).getVisibility());

			final PagerHeader header = (PagerHeader) activity.findViewById(R.id.pager_header);
			runUntil(() -> header.getChildCount() == 3);
			final List<String> tabs = new ArrayList<String>();
			for (int i = 0; i < header.getChildCount(); i++) {
				tabs.add(((TextView) header.getChildAt(i)).getText().toString());
			}
			assertEquals(List.of("ВСЕ КАНАЛЫ", "НОВОСТИ", "КИНО"), tabs);

			final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			// A set, because the pager keeps neighbouring pages alive and the same page's list can
			// be collected on several iterations.
			final Set<List<String>> pages = new HashSet<List<String>>();
			for (int page = 0; page < 3; page++) {
				pager.setCurrentItem(page);
				final List<ListView> lists = new ArrayList<ListView>();
				// Waits until every collected list has rows, so a page whose adapter is still
				// empty is not read too early.
				runUntil(() -> {
					lists.clear();
					collectLists(pager, lists);
					return !lists.isEmpty() && lists.stream().allMatch(l -> l.getAdapter().getCount() > 0);
				});
				for (final ListView list : lists) {
					pages.add(rowTitles(list));
				}
			}
			// Group pages keep each channel's playlist number, so Кино stays 3 on its own page;
			// Второй, which has no group-title, is expected on the НОВОСТИ page next to Первый.
			assertEquals(Set.of(List.of("1. Первый", "2. Второй", "3. Кино"), List.of("1. Первый", "2. Второй"),
					List.of("3. Кино")), pages);
			assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
		}
	}

	@Test
	public void aSecondRefreshBeforeTheFirstEndsStillShowsTheChannels() throws Exception {
		final File dir = folder.newFolder();
		Files.write(new File(dir, "tv.m3u").toPath(), PLAYLIST.getBytes("UTF-8"));
		try (PcServer server = new PcServer(dir)) {
			addActiveServer("Дом", "127.0.0.1", server.port);
			final ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
			final View progress = activity.findViewById(R.id.progress_container);
			runUntil(() -> progress.getVisibility() == View.GONE);
			// A menu item built by hand with the refresh id and passed straight to
			// onOptionsItemSelected, as a tap on the action bar would be.
			final ActionMenuItem refresh = new ActionMenuItem(activity, 0, R.id.menu_refresh, 0, 0, null);

			// The first refresh's settings come back after the second refresh has reset the loader.
			activity.onOptionsItemSelected(refresh);
			runStartedServices();
			// Polls for up to 100 × 50 ms = 5 s until PcServer has logged two successful settings
			// requests: one from setup and one from this refresh.
			for (int i = 0; i < 100 && server.lines.stream().filter("HTTP GET /settings/ 200"::equals).count() < 2; i++) {
				Thread.sleep(50);
			}
			// Gives the first refresh time to be under way before the second refresh starts.
			Thread.sleep(200);
			activity.onOptionsItemSelected(refresh);
			runUntil(() -> progress.getVisibility() == View.GONE);
			assertEquals(View.GONE, progress.getVisibility());
			// Both the hidden empty text and the three tabs show that the first refresh's late
			// answer did not leave the screen empty.
			assertEquals(View.GONE, activity.findViewById(R.id.empty_text_container).getVisibility());
			assertEquals(3, ((PagerHeader) activity.findViewById(R.id.pager_header)).getChildCount());
		}
	}

	@Test
	public void aFileThatIsNoPlaylistShowsTheBadFormatText() throws Exception {
		final File dir = folder.newFolder();
		// HTML instead of an #EXTM3U playlist.
		Files.write(new File(dir, "tv.m3u").toPath(), "<html>Not found</html>\n".getBytes("UTF-8"));
		try (PcServer server = new PcServer(dir)) {
			addActiveServer("Дом", "127.0.0.1", server.port);
			final ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
			final TextView empty = (TextView) activity.findViewById(R.id.empty_text);
			final String badFormat = activity.getString(R.string.playlist_error_bad_format);
			// contentEquals compares the String with whatever CharSequence the TextView holds,
			// which need not be a String.
			runUntil(() -> badFormat.contentEquals(empty.getText()));
			assertEquals(badFormat, empty.getText().toString());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text_container).getVisibility());
		}
	}

	@Test
	public void aChannelScreenIsTitledWithItsChannel() {
		final Intent intent = new Intent(app, ChannelActivity.class);
		intent.putExtra(ParcelableChannel.KEY, new ParcelableChannel(new M3uChannel(1, "Первый", null, null, "первый", 0, "udp://@239.0.0.1:1234")));
		assertEquals("Первый", Robolectric.buildActivity(ChannelActivity.class, intent).setup().get().getTitle().toString());
	}
}
