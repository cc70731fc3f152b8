/*
 * Base loader that delivers a LoadResult to onSuccess or onFailure. It caches successful data so a
 * later start replays it instead of reloading. A flag stops a second forceLoad while one is
 * running.
 */
package ru.bellevio.android.player.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

abstract class AbstractLoader extends AsyncTaskLoader {
	private Object data = null;
	private boolean loadingStarted = false;

	public abstract void onSuccess(Object data);
	public abstract void onFailure(Object failure);
	public AbstractLoader(Context context) { super(context); }
	
	@Override
	public void deliverResult(Object data) {
		// Clearing the flag before dispatch lets a failed load be retried by the next start. A
		// success with null data also leads to a reload.
		LoadResult res = (LoadResult)data;
		loadingStarted = false;
		
		if (res.getError() == null) {
			this.data = res.getData();
			onSuccess(this.data);
		} else
			onFailure(res.getError());
	}

	@Override
	protected void onStartLoading() {
		if (data != null)
			onSuccess(data);
		else if (!loadingStarted) {
			loadingStarted = true;
			forceLoad();
		}
	}
}
