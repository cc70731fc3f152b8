/*
 * Same start-and-deliver logic as AbstractLoader, but for ScheduleResult. The last successful data
 * is exposed through getData, which is null until then.
 */
package ru.bellevio.android.player.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class CachedLoader extends AsyncTaskLoader {
	private Object data = null;
	private boolean loadingStarted = false;
	public final Object getData() { return data; }

	public abstract void onSuccess(Object data);
	public abstract void onFailure(Object failure);
	public CachedLoader(Context context) { super(context); }
	
	@Override
	public void deliverResult(Object data) {
		ScheduleResult res = (ScheduleResult)data;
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
