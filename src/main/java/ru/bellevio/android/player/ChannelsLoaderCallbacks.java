/*
 * Loader callbacks for a channel list page. They query the channels content URI, limited to the
 * page's category through a "category=?" selection when one is set, and swap each finished cursor
 * into the page's adapter, clearing it on reset.
 */
package ru.bellevio.android.player;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import ru.bellevio.android.player.provider.ChannelsUri;

public final class ChannelsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
  final ChannelListFragment fragment;

  public ChannelsLoaderCallbacks(ChannelListFragment channelListFragment) {
    this.fragment = channelListFragment;
  }

  @Override
  public final Loader onCreateLoader(int id, Bundle data) {
    String selection = null;
    String[] selectionArgs = null;

    final FragmentActivity activity = fragment.getActivity();
    final Uri uri = ChannelsUri.buildChannelsUri("ru.bellevio.android.player");
    if (fragment.group != null) {
      selection = "category=?";
      // The category travels as a selection argument, so the provider binds it instead of it being
      // joined into the selection text.
      selectionArgs = new String[] { fragment.group };
    }

    // A null projection and sort order ask for all columns in the provider's default order.
    return new CursorLoader(activity, uri, null, selection,
        selectionArgs, null);
  }

  @Override
  public final void onLoadFinished(Loader loader, Object cursorObject) {
    Cursor cursor = (Cursor) cursorObject;
    fragment.getChannelAdapter().swapCursor(cursor);
  }

  @Override
  public final void onLoaderReset(Loader loader) {
    // Swapping in null drops the adapter's reference before the loader releases the old cursor.
    fragment.getChannelAdapter().swapCursor(null);
  }
}
