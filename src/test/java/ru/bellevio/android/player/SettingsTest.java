/*
 * Checks the settings screen and its billing-dependent remove_ads entry, along with the about and
 * schedule screens. startSettings creates the DataLoader and runs the started services before
 * building SettingsActivity, so the screen sees a billing status that is already settled.
 * clickRemoveAds clicks the entry, checks the purchase request, and then delivers it. The tests
 * read BillingManager's status as a number: 0 after an unpaid request, 4 after a purchase, and 5
 * when no service ever answered.
 */
package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.bellevio.android.player.loader.DataLoader;
import ru.bellevio.android.player.util.BillingManager;
import ru.bellevio.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {
	private SettingsActivity settings;

	/** The app has started: DataLoader asked the billing service, which answered. */
	private void startSettings() throws Exception {
		DataLoader.getInstance(app, null);
		runStartedServices();
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private void clickRemoveAds() throws Exception {
		final PreferenceScreen screen = settings.getPreferenceScreen();
		final ListView list = settings.getListView();
		// The ListView is clicked by position, so the entry's index is found by identity in the
		// root adapter.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == screen.findPreference("remove_ads")) {
				list.performItemClick(null, i, i);
			}
		}
		// The click must have queued a purchase request with item_id 2. Peeking leaves it queued
		// so runStartedServices can still deliver it.
		final Intent request = shadowOf(app).peekNextStartedService();
		assertEquals("ru.bellevio.billing.REQUEST_PURCHASE", request.getAction());
		assertEquals(2, request.getIntExtra("item_id", 0));
		runStartedServices();
		idle();
	}

	@Test
	public void listsTheSettingsAndAnUnpaidRequestLeavesRemoveAds() throws Exception {
		startSettings();
		final PreferenceScreen screen = settings.getPreferenceScreen();
		for (final String key : new String[] { "vibrate", "channels_show_number", "channels_primary_action", "remove_ads", "about" }) {
			assertNotNull(key, screen.findPreference(key));
		}
		final ListPreference action = (ListPreference) screen.findPreference("channels_primary_action");
		// The summary follows the entry that matches the value. A value that no entry has leaves
		// the summary null.
		assertEquals("Включить канал", action.getSummary().toString());
		action.setValue("open_schedule");
		assertEquals("Открыть программу", action.getSummary().toString());
		action.setValue("no_such_action");
		assertNull("no entry has that value", action.getSummary());

		clickRemoveAds();
		assertNotNull(screen.findPreference("remove_ads"));
		assertEquals(0, BillingManager.getInstance(app).getBillingStatus());
	}

	@Test
	public void aBoughtRemoveAdsDropsTheEntryAndTheBanner() throws Exception {
		startSettings();
		// The service now reports purchases as bought, so the click removes the entry, shows a
		// toast and moves the status to 4.
		BillingService.answerPurchasesAsBought(true);
		clickRemoveAds();
		assertNull(settings.getPreferenceScreen().findPreference("remove_ads"));
		assertEquals(settings.getString(R.string.toast_ads_removed), ShadowToast.getTextOfLatestToast());
		assertEquals(4, BillingManager.getInstance(app).getBillingStatus());

		// With ads bought, opening channels from a connected home screen must not pass
		// ads_enabled. runUntil waits until the status bar shows the connected text for Демо.
		addActiveServer("Демо", "demo", 1331);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		runUntil(() -> home.getString(R.string.home_status_connected, "Демо").contentEquals(
				((TextView) home.findViewById(R.id.statusbar_text)).getText()));
		home.findViewById(R.id.home_btn_channels).performClick();
		assertFalse(shadowOf(home).getNextStartedActivity().hasExtra("ads_enabled"));
	}

	@Test
	public void withoutBillingTheEntryIsGone() throws Exception {
		// Built without startSettings, no service has answered, so the status is 5 and the entry
		// is not shown.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(5, BillingManager.getInstance(app).getBillingStatus());
		assertNull(settings.getPreferenceScreen().findPreference("remove_ads"));
	}

	@Test
	public void theScheduleScreenShowsTheBannerWhileAdsAreOn() throws Exception {
		// Opening channel 1's schedule with ads_enabled set must place an AdView inside ad_frame.
		final Intent intent = new Intent(app, ScheduleActivity.class);
		intent.putExtra("_id", 1L);
		intent.putExtra("ads_enabled", true);
		final ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
		idle();
		final AdView ad = findView(activity.findViewById(R.id.ad_frame), AdView.class);
		assertEquals("ad", ad.getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndLinks() {
		// The about screen shows the version text, and its message carries at least one URL span.
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Версия 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		final CharSequence link = ((TextView) about.findViewById(R.id.about_url_message)).getText();
		assertTrue(((Spanned) link).getSpans(0, link.length(), URLSpan.class).length > 0);
	}
}
