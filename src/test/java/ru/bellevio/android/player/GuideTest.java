/*
 * Tests the programme guide: the programme on air and its progress in channel rows, the day pages
 * of the schedule screen, failure reporting and the empty case. It also checks that leaving the
 * screens shuts down their executors. Most tests build a guide archive with Jtv.zip whose start
 * times are offsets from the test's own current time, so the expected programme is on air whenever
 * the test runs. channelsWithGuide serves that archive and a playlist through PcServer and waits
 * until the first row shows its programme. The server and the activity controller are kept in
 * fields so that the test and the After method can stop them.
 */
package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.loader.ScheduleCallback;
import ru.bellevio.android.ui.widget.ChannelsAdapter;
import ru.bellevio.android.ui.widget.PagerHeader;
import ru.bellevio.schedule.Jtv;
import ru.bellevio.schedule.ProgramSelector;

@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTest {
	/**
	 * One minute in milliseconds, the unit of every guide offset below.
	 */
	private static final long MINUTE = 60_000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set only by tests that start a server; the After method skips it while it is null.
	 */
	private PcServer server;
	private ActivityController<ChannelsActivity> channelsScreen;

	@After
	public void stopStandIn() {
		if (server != null) {
			server.close();
		}
	}

	/**
	 * Position of a title in the first channel's programme order, used to sort titles gathered
	 * from several day pages; any other title gives -1.
	 */
	private static int order(final String title) {
		return List.of("Утро", "Новости", "Фильм").indexOf(title);
	}

	/** The broadcast day of a moment: days start at 03:00. */
	private static int dayOf(final long time) {
		final Calendar c = Calendar.getInstance();
		// Moving back three hours puts 00:00 to 02:59 on the previous calendar day, e.g. 01:30 on
		// day 100 yields day 99.
		c.setTimeInMillis(time - 3 * 60 * MINUTE);
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/** Starts Channels against the stand-in serving one playlist and one guide made around now. */
	private ChannelsActivity channelsWithGuide(final long now) throws Exception {
		final File dir = folder.newFolder();
		// The second channel carries tvg-shift=1, which the rows test expects to move its guide by
		// one hour.
		Files.write(new File(dir, "tv.m3u").toPath(), ("#EXTM3U\n#EXTINF:-1,Первый канал\nudp://@239.0.0.1:1234\n"
				+ "#EXTINF:-1 tvg-shift=1,Второй\nudp://@239.0.0.2:1234\n").getBytes("UTF-8"));
		// Each channel gets parallel arrays of start times and titles. Новости starts 30 minutes
		// before now and Фильм 30 minutes after it, so now falls at the midpoint of Новости. The
		// second channel's times end at now, and the rows test expects the shift to put Теперь on
		// air.
		Jtv.zip(new File(dir, "guide.zip"),
				"Первый канал", new long[] { now - 90 * MINUTE, now - 30 * MINUTE, now + 30 * MINUTE, now + 60 * MINUTE },
				new String[] { "Утро", "Новости", "Фильм", "" },
				"Второй", new long[] { now - 120 * MINUTE, now - 60 * MINUTE, now },
				new String[] { "Раньше", "Теперь", "" });
		server = new PcServer(dir);
		addActiveServer("Дом", "127.0.0.1", server.port);
		channelsScreen = Robolectric.buildActivity(ChannelsActivity.class).setup();
		final ChannelsActivity activity = channelsScreen.get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Waits until both rows are laid out and the first row's programme view is visible, which
		// means the guide has been applied to the rows.
		runUntil(() -> {
			final ListView list = findView(pager, ListView.class);
			return list != null && list.getChildCount() == 2
					&& list.getChildAt(0).findViewById(R.id.program).getVisibility() == View.VISIBLE;
		});
		return activity;
	}

	@Test
	public void channelRowsShowTheProgrammeOnAir() throws Exception {
		final long now = System.currentTimeMillis();
		final ChannelsActivity activity = channelsWithGuide(now);
		final ListView list = findView(activity.findViewById(R.id.pager), ListView.class);
		final View first = list.getChildAt(0);
		assertEquals("Новости", ((TextView) first.findViewById(R.id.program)).getText().toString());
		final int progress = ((ProgressBar) first.findViewById(R.id.progress)).getProgress();
		// Новости spans 60 minutes and 30 have run, so the bar sits near its midpoint; the 450 to
		// 550 range allows for the time the load took.
		assertTrue("half of the hour has run: " + progress, progress > 450 && progress < 550);
		assertEquals("the shift moves the guide by an hour", "Теперь",
				((TextView) list.getChildAt(1).findViewById(R.id.program)).getText().toString());
	}

	@Test
	public void theScheduleScreenShowsTheDayOfNowAtTheProgrammeOnAir() throws Exception {
		final long now = System.currentTimeMillis();
		final ChannelsActivity channels = channelsWithGuide(now);
		final ChannelsAdapter adapter = (ChannelsAdapter) (findView(channels.findViewById(R.id.pager), ListView.class)).getAdapter();
		// The row's item id is what the schedule screen receives as _id.
		final long id = adapter.getItemId(0);

		final Intent intent = new Intent(app, ScheduleActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, "Первый канал");
		intent.putExtra("_id", id);
		final ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup();
		final ScheduleActivity activity = schedule.get();
		runUntil(() -> findView(activity.findViewById(R.id.root_container), ListView.class) != null);
		assertEquals("Первый канал", activity.getTitle().toString());

		final PagerHeader header = findView(activity.findViewById(R.id.root_container), PagerHeader.class);
		final ViewPager pager = findView(activity.findViewById(R.id.root_container), ViewPager.class);
		// Утро starts 90 minutes before now. If that start falls on the previous broadcast day,
		// there are two day pages and the screen opens the second one, which is today.
		final boolean oneDay = dayOf(now) == dayOf(now - 90 * MINUTE);
		assertEquals(oneDay ? 1 : 2, header.getChildCount());
		assertEquals(oneDay ? 0 : 1, pager.getCurrentItem());
		final List<String> titles = new ArrayList<String>();
		boolean progressShown = false;
		// Reads rows from every day page the pager has built, because the programmes may be split
		// across two days.
		for (int page = 0; page < pager.getChildCount(); page++) {
			final ListView day = (ListView) pager.getChildAt(page);
			for (int i = 0; i < day.getChildCount(); i++) {
				final View row = day.getChildAt(i);
				final String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
				titles.add(title);
				// Only the programme on air shows a progress bar, and that programme must be
				// Новости.
				if (row.findViewById(R.id.progress).getVisibility() == View.VISIBLE) {
					progressShown = true;
					assertEquals("Новости", title);
				}
			}
		}
		// Sorting by order makes the check independent of how the titles were split between day
		// pages.
		assertEquals(List.of("Утро", "Новости", "Фильм"), titles.stream().sorted((a, b) -> order(a) - order(b)).toList());
		assertTrue(progressShown);

		// Leaving the screens ends the threads that keep the progress current.
		final Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
		schedule.pause().stop().destroy();
		channelsScreen.pause().stop().destroy();
		assertTrue(executor(fragment, "refreshExecutor").isShutdown());
		assertTrue(executor(adapter, "scheduler").isShutdown());
	}

	/**
	 * Reads a private field declared on the object's own class (not on a superclass) and casts it
	 * to ExecutorService.
	 */
	private static ExecutorService executor(final Object owner, final String name) throws Exception {
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (ExecutorService) field.get(owner);
	}

	@Test
	public void aGuideThatFailsToLoadIsReportedAsAnError() throws Exception {
		final File dir = folder.newFolder();
		Files.write(new File(dir, "tv.m3u").toPath(), ChannelsActivityTest.PLAYLIST.getBytes("UTF-8"));
		// An archive cut off inside its first entry.
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("a.ndx"));
			out.write(new byte[1000]);
		}
		// Keeping 40 bytes leaves the 30-byte local header and the 5-byte name a.ndx, followed
		// only by the first few bytes of the entry's data.
		Files.write(new File(dir, "guide.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 40));
		server = new PcServer(dir);
		addActiveServer("Дом", "127.0.0.1", server.port);
		Robolectric.buildActivity(ChannelsActivity.class).setup();
		final String[] outcome = { null };
		// DataLoader.peek returns the loader that the activity set up. The listener is added after
		// loading has begun, and the test expects it to still receive the outcome.
		DataLoader.peek().addScheduleListener(new ScheduleCallback() {
			@Override
			public void onScheduleLoaded(final ProgramSelector selector) {
				outcome[0] = "loaded";
			}

			@Override
			public void onScheduleError() {
				outcome[0] = "error";
			}
		});
		runUntil(() -> outcome[0] != null);
		assertEquals("error", outcome[0]);
	}

	@Test
	public void aChannelWithoutGuideShowsTheNoScheduleText() throws Exception {
		// With no server and an id that matches no guide, the schedule screen is expected to end
		// with its empty text.
		final Intent intent = new Intent(app, ScheduleActivity.class);
		intent.putExtra("_id", 42L);
		final ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
		final TextView empty = (TextView) activity.findViewById(R.id.empty_text);
		// isShown holds only once the view and all of its ancestors are visible.
		runUntil(() -> empty.isShown());
		assertEquals(activity.getString(R.string.no_schedule), empty.getText().toString());
	}
}
