/*
 * Copies seven R.id view ids into public constants; each field holds exactly the id of the view
 * resource with the same name, so renaming a layout id needs a change here.
 */
package ru.bellevio.android.lib;

/**
 * View ids looked up by the server preference screens.
 */
public final class ResourceIds {
	public static final int VALUE = R.id.value;
	public static final int NAME_EDIT = R.id.name_edit;
	public static final int ADDRESS_EDIT = R.id.address_edit;
	public static final int PORT_EDIT = R.id.port_edit;
	public static final int RADIO_BUTTON = R.id.radio_button;
	public static final int FOOTER_TEXT_1_VIEW = R.id.footer_text_1_view;
	public static final int FOOTER_TEXT_2_VIEW = R.id.footer_text_2_view;
}
