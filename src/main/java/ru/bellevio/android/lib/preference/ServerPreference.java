/*
 * Shows one server as a list row with a radio button and edits it in a dialog with name, address
 * and port fields. A null server means a preference for a server not yet created. The checked
 * state lives in a field and is copied to the radio button whenever the row view exists. When the
 * dialog closes with the positive button, a new ServerEntry is built from the fields, keeping the
 * old id or -1, and passed to the change listener. Only if the listener accepts it does the
 * preference take it over. Tapping the row does not open the dialog; openDialog does.
 */
package ru.bellevio.android.lib.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;

import ru.bellevio.android.lib.LayoutIds;
import ru.bellevio.android.lib.ResourceIds;
import ru.bellevio.android.lib.widget.RadioButtonView;

public class ServerPreference extends DialogPreference implements Checkable {
	// ---------------------------------------------------------------
	// Fields.
	// ---------------------------------------------------------------
	private boolean checked;
	private EditText nameEdit, addressEdit, portEdit;
	private ServerEntry server;
	private RadioButtonView radioButton;

	// ---------------------------------------------------------------
	// Constructors.
	// ---------------------------------------------------------------
	public ServerPreference(final Context context, final ServerEntry server,
			final Preference.OnPreferenceChangeListener listener,
			final Preference.OnPreferenceClickListener clickListener) {
		super(context, null);

		setLayoutResource(LayoutIds.SERVER_ITEM_LAYOUT);
		setDialogLayoutResource(LayoutIds.SERVER_DIALOG_LAYOUT);

		setServer(server);

		setOnPreferenceChangeListener(listener);
		setOnPreferenceClickListener(clickListener);
	}

	// ---------------------------------------------------------------
	// Private methods.
	// ---------------------------------------------------------------
	private void setServer(final ServerEntry server) {
		this.server = server;
		if (server == null) {
			setTitle("Новый сервер");
			setDialogTitle("Новый сервер");
		} else {
			setTitle(server.getName());
			setSummary(server.getDisplayAddress());
			setDialogTitle(server.getName());
			setDialogIcon(null);
		}
	}

	// ---------------------------------------------------------------
	// Public methods.
	// ---------------------------------------------------------------
	public final ServerEntry getServer() {
		return server;
	}

	/**
	 * Exposes the protected onAttachedToHierarchy so that code outside the class can give this
	 * preference its PreferenceManager.
	 */
	public final void attachToHierarchy(final PreferenceManager preferenceManager) {
		onAttachedToHierarchy(preferenceManager);
	}

	public final void openDialog() {
		showDialog(null);
	}

	// ---------------------------------------------------------------
	// Inherited methods.
	// ---------------------------------------------------------------
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onBindDialogView(final View view) {
		super.onBindDialogView(view);
		// The edit fields are assigned in onCreateDialogView, which runs before binding each time
		// the dialog is shown, so they are not null here. A new server gets only the default port
		// 1331, and its name and address stay empty.
		if (server != null) {
			nameEdit.setText(server.getName());
			addressEdit.setText(server.getHost());
			portEdit.setText(String.valueOf(server.getPort()));
		} else {
			portEdit.setText(String.valueOf(1331));
		}
	}

	/**
	 * Does nothing here, checks are processed in
	 * {@link ServerPreferencesActivity#onPreferenceClick(Preference)};
	 */
	@Override
	protected void onClick() {
		return;
	}

	@Override
	protected View onCreateDialogView() {
		// Keeps references to the three edit fields so that binding and closing the dialog can
		// read and write them.
		final ViewGroup parent = (ViewGroup) super.onCreateDialogView();

		nameEdit = (EditText) parent.findViewById(ResourceIds.NAME_EDIT);
		addressEdit = (EditText) parent.findViewById(ResourceIds.ADDRESS_EDIT);
		portEdit = (EditText) parent.findViewById(ResourceIds.PORT_EDIT);

		return parent;
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		final ViewGroup view = (ViewGroup) super.onCreateView(parent);
		radioButton = (RadioButtonView) view.findViewById(ResourceIds.RADIO_BUTTON);
		// Each newly created row view gets the stored state applied, so the radio button stays in
		// step with checked.
		radioButton.setChecked(checked);

		return view;
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// A new server keeps id -1, so the activity's onPreferenceChange treats it as an
			// insert. An existing server keeps its id, which makes it an update.
			final int servId = server == null ? -1 : server.getId();
			final ServerEntry newServer = new ServerEntry(servId, nameEdit
					.getText().toString(), addressEdit.getText().toString(),
					portEdit.getText().toString());

			// The port text goes through the string constructor, so an empty value or "abc"
			// becomes 1331. If the listener rejects the entry, the old server, title and summary
			// stay unchanged.
			if (callChangeListener(newServer)) {
				notifyChanged();
				setServer(newServer);
			}
		}
	}

	@Override
	public void setChecked(final boolean checked) {
		this.checked = checked;
		// Before onCreateView has run there is no radio button yet. The value is still stored and
		// applied there.
		if (radioButton != null) {
			radioButton.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		// Toggling only ever checks. Unchecking happens when another row is selected through the
		// activity's selectPreference.
		setChecked(true);
	}
}
