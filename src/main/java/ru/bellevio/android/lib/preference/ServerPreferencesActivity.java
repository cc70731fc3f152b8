/*
 * Base activity that lists the saved servers as ServerPreference rows and tracks the selected one,
 * which is the active server. setUpScreen must run first: it creates the ServerDatabase that every
 * other method uses and builds the screen from it, preselecting the stored active id. Clicking a
 * row selects it, and the edit dialog saves through onPreferenceChange. Deletion goes through a
 * confirmation dialog whose positive button runs DeleteConfirmListener. onPause writes the
 * selection back as the active id and closes the database.
 */
package ru.bellevio.android.lib.preference;

import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import ru.bellevio.android.lib.FooterStrings;
import ru.bellevio.android.lib.LayoutIds;
import ru.bellevio.android.lib.ResourceIds;

public abstract class ServerPreferencesActivity extends SherlockPreferenceActivity implements 
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	ServerDatabase store;
	
	/**
	 * At most one preference is selected, and selectPreference keeps it the only checked row.
	 */
	ServerPreference selected;
	
	// ---------------------------------------------------------------
	// Package protected methods.
	// ---------------------------------------------------------------
	final void selectPreference(final ServerPreference newPreference) {
		if (selected != newPreference) {
			// The menu may change when the selection appears or disappears.
			final ServerPreference oldSelected = selected;
			
			if (selected != null) {
				selected.setChecked(false);
			}
			
			selected = newPreference;
			
			if (selected != null) {
				selected.setChecked(true);
			}
			
			// Selecting B while A is selected leaves the menu alone. Going from none to A, or from
			// A to none, invalidates it.
			if (oldSelected == null || selected == null) {
				supportInvalidateOptionsMenu();
			}
		}
	}
	
	// ---------------------------------------------------------------
	// Private methods.
	// ---------------------------------------------------------------
	private PreferenceScreen createScreen() {
		final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		
		final int activeId = store.getActiveId();
		
		// Add stored servers.
		for (final ServerEntry entry : store.loadAll()) {
			final ServerPreference pref = new ServerPreference(this, entry, this, this);
			screen.addPreference(pref);
			
			// If no stored id matches, for example when the active id is -1, nothing is selected.
			if (entry.getId() == activeId) {
				selectPreference(pref);
			}
		}
		
		return screen;
	}
	
	// ---------------------------------------------------------------
	// Protected methods.
	// ---------------------------------------------------------------
	protected final void setUpScreen() {
		final ListView listView = getListView();
		
		final View emptyView = getLayoutInflater().inflate(LayoutIds.FOOTER_LAYOUT, null); 
				
		final TextView footerText1 = (TextView) emptyView.findViewById(ResourceIds.FOOTER_TEXT_1_VIEW);
		footerText1.setText(Html.fromHtml(getResources().getString(FooterStrings.FOOTER_TEXT_1)));
		footerText1.setMovementMethod(LinkMovementMethod.getInstance());
		
		final TextView footerText2 = (TextView) emptyView.findViewById(ResourceIds.FOOTER_TEXT_2_VIEW);
		footerText2.setText(Html.fromHtml(getResources().getString(FooterStrings.FOOTER_TEXT_2)));
		footerText2.setMovementMethod(LinkMovementMethod.getInstance());

		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		((ViewGroup) listView.getParent()).addView(emptyView);
		// The footer is added next to the list in its parent, and the list shows it only while the
		// list has no rows. Html.fromHtml with LinkMovementMethod above makes links in the footer
		// text clickable.
		listView.setEmptyView(emptyView);

		// The store must exist before createScreen, which reads the active id and all servers from
		// it.
		store = new ServerDatabase(this);
		setPreferenceScreen(createScreen());
	}
	
	protected final boolean editSelected() {
		if (selected != null) {
			selected.openDialog();
		}
		
		// Returns true whether or not a server was selected. confirmDelete does the same.
		return true;
	}
	
	protected final boolean confirmDelete() {
		if (selected != null) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
	
			alert.setMessage("Удалить сервер \"" + selected.getServer().getName() + "\"?");
			alert.setPositiveButton("Да", new DeleteConfirmListener(this));
			alert.setNegativeButton("Нет", new CancelListener(this));
			alert.create().show();
		}
	
		return true;
	}
	
	protected final ServerPreference getSelected() {
		return selected;
	}
	
	// ---------------------------------------------------------------
	// Inherited methods.
	// ---------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		
		// Update saved selected.
		if (selected != null) {
			// This id is what getActiveId returns next time and what createScreen preselects.
			store.setActiveId(selected.getServer().getId());
		} else {
			// Covers case when last server was deleted.
			store.setActiveId(-1);
		}

		// After close, the helper reopens the database on its next read or write, so the screen
		// keeps working after a resume.
		store.close();
	}
	
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		final ServerEntry server = (ServerEntry) newValue;
		// An id of -1 comes from a preference that had no server. addServer writes the new row id
		// into this same entry, and ServerPreference stores this entry after true is returned. The
		// preference therefore ends up with the database id, and later edits update that row.
		if (server.getId() == -1) { // New server.
			store.addServer(server);
			
			// Add to preference screen.
			getPreferenceScreen().addPreference(preference);
			
			if (selected == null) {
				// Select added preference if none was selected.
				selectPreference((ServerPreference) preference);
			}
		} else {
			store.updateServer(server);
		}
		
		return true;
	}
	
	/**
	 * Triggers when preference is clicked to make it newly selected.
	 */
	@Override
	public boolean onPreferenceClick(final Preference p) {
		selectPreference((ServerPreference) p);
		return true;
	}
}
