/*
 * Drives the server list screen under Robolectric. Each test builds the activity, acts through the
 * options menu and the add, edit and delete dialogs, then checks the preference rows and what a
 * fresh ServerDatabase reads back. The controller and activity fields are set by start() and
 * shared by every helper, so start() must run before them. menu() and fill() end with idle() so
 * posted work settles before anything is asserted.
 */
package ru.bellevio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.bellevio.android.lib.preference.ServerDatabase;
import ru.bellevio.android.lib.preference.ServerEntry;
import ru.bellevio.android.lib.preference.ServerPreference;

@RunWith(RobolectricTestRunner.class)
public class ServersActivityTest extends AppTest {
	private ActivityController<ServersActivity> controller;
	private ServersActivity activity;

	/**
	 * Runs the activity through create, start and resume, and keeps the controller so a test can
	 * pause it later, which is when the tests expect the selection to be stored.
	 */
	private void start() {
		controller = Robolectric.buildActivity(ServersActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Feeds a menu item with the given id straight to onOptionsItemSelected, as if picked from the
	 * action bar.
	 */
	private void menu(final int id) {
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, id, 0, 0, null));
		idle();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The add dialog must already show port 1331 before the three fields are typed and the dialog
	 * is confirmed.
	 */
	private void fill(final String name, final String address, final String port) {
		final AlertDialog dialog = dialog();
		assertEquals("1331", ((EditText) dialog.findViewById(R.id.port_edit)).getText().toString());
		((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
		((EditText) dialog.findViewById(R.id.address_edit)).setText(address);
		((EditText) dialog.findViewById(R.id.port_edit)).setText(port);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private ServerPreference row(final int index) {
		return (ServerPreference) activity.getPreferenceScreen().getPreference(index);
	}

	/**
	 * Builds a fresh menu on each call so it reflects the current selection; counts as visible
	 * only when both edit and delete are.
	 */
	private boolean editVisible() {
		final MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_edit).isVisible() && menu.findItem(R.id.menu_delete).isVisible();
	}

	@Test
	public void anEmptyListShowsTheFooter() {
		start();
		final TextView footer = (TextView) activity.findViewById(R.id.footer_text_2_view);
		assertEquals(Html.fromHtml(activity.getString(R.string.footer_text_2)).toString(), footer.getText().toString());
		assertEquals(0, activity.getPreferenceScreen().getPreferenceCount());
	}

	@Test
	public void addSelectAndLeaveMakesTheActiveServer() {
		start();
		assertFalse(editVisible());
		menu(R.id.menu_add);
		// "80x" is not a number, and the summary below shows the stored port falling back to 1331.
		// The first server added becomes checked without any click.
		fill("Дом", "127.0.0.1", "80x");
		assertEquals("Дом", row(0).getTitle().toString());
		assertEquals("127.0.0.1:1331", row(0).getSummary().toString());
		assertTrue(row(0).isChecked());
		assertTrue(editVisible());

		menu(R.id.menu_add);
		fill("Дача", "dacha.lan", "1444");
		assertTrue("the first stays selected", row(0).isChecked());
		activity.onPreferenceClick(row(1));
		assertTrue(row(1).isChecked());
		assertFalse(row(0).isChecked());

		// Pausing writes the selection: the active entry must carry the second row's id and
		// fields, and both servers must be stored.
		controller.pause();
		final ServerDatabase servers = new ServerDatabase(app);
		assertEquals(new ServerEntry(row(1).getServer().getId(), "Дача", "dacha.lan", 1444), servers.getActive());
		assertEquals(2, servers.loadAll().size());
	}

	@Test
	public void editAndDeleteChangeTheStoredServers() {
		// Servers are seeded before start() so the screen loads three rows; the second is then
		// made active by its id.
		addActiveServer("А", "a.lan", 1331);
		addActiveServer("Б", "b.lan", 1331);
		addActiveServer("В", "c.lan", 1331);
		new ServerDatabase(app).setActiveId(idOf("Б"));
		start();
		assertTrue(row(1).isChecked());

		menu(R.id.menu_edit);
		assertEquals("b.lan", ((EditText) dialog().findViewById(R.id.address_edit)).getText().toString());
		((EditText) dialog().findViewById(R.id.address_edit)).setText("b2.lan");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("b2.lan:1331", row(1).getSummary().toString());
		assertEquals("b2.lan", new ServerDatabase(app).loadAll().get(1).getHost());

		// The confirmation names the server, and cancelling keeps all three rows.
		menu(R.id.menu_delete);
		assertEquals("Удалить сервер \"Б\"?", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, activity.getPreferenceScreen().getPreferenceCount());

		// Deleting the checked middle row checks the row that slides into its place (В). Deleting
		// that row, now last, checks the one before it.
		menu(R.id.menu_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		final PreferenceScreen screen = activity.getPreferenceScreen();
		assertEquals(2, screen.getPreferenceCount());
		assertEquals("the row now at its place is selected", "В", row(1).getTitle().toString());
		assertTrue(row(1).isChecked());

		menu(R.id.menu_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue("else the last one", row(0).isChecked());
		menu(R.id.menu_delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// With no servers left, edit and delete are hidden, and pausing stores -1 under server_id.
		assertFalse(editVisible());
		controller.pause();
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("server_id", 0));
		assertEquals(0, new ServerDatabase(app).loadAll().size());
	}

	/**
	 * Returns the id of the first stored server with this name, or -1 when none has it.
	 */
	private int idOf(final String name) {
		for (final ServerEntry entry : new ServerDatabase(app).loadAll()) {
			if (entry.getName().equals(name)) {
				return entry.getId();
			}
		}
		return -1;
	}

	@Test
	public void upGoesHome() {
		start();
		// Up navigation must start HomeActivity.
		menu(android.R.id.home);
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
