/*
 * Base for screens with a view pager that can be swapped for a progress view or an empty-text
 * view. Subclasses call setProgressVisible and setEmptyVisible. Both show or hide the same pager
 * container, so the last call that changes state decides whether the pager is visible.
 */
package ru.bellevio.android.player;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ru.bellevio.android.ui.widget.PagerHeader;

public abstract class PagerActivity extends DataLoaderActivity {
	
	private ViewPager pager;
	private PagerHeader pagerHeader;

	private View pagerContainer;
	private View progressContainer;
	private TextView emptyText;
	private View emptyTextContainer;
	private boolean progressVisible;
	private boolean emptyVisible;

	protected final void setEmptyText(String text) {
		emptyText.setText(text);
	}

	protected final void setEmptyVisible(boolean isEmpty) {
		// Views change only when the flag changes. emptyVisible starts false, which matches a
		// visible pager.
		if (emptyVisible != isEmpty) {
			emptyVisible = isEmpty;
			pagerContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			emptyTextContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
	}

	protected final void setProgressVisible(boolean isProgress) {
		if (progressVisible != isProgress) {
			progressVisible = isProgress;
			pagerContainer.setVisibility(progressVisible ? View.GONE : View.VISIBLE);
			progressContainer.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
		}

		// The menu is invalidated on every call, even when nothing changed, so subclasses can
		// rebuild a refresh indicator.
		supportInvalidateOptionsMenu();
	}

	protected final ViewPager getPager() {
		return pager;
	}

	protected final PagerHeader getPagerHeader() {
		return pagerHeader;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		pager = (ViewPager) findViewById(R.id.pager);
		pagerHeader = (PagerHeader) findViewById(R.id.pager_header);
		pagerContainer = findViewById(R.id.pager_container);
		progressContainer = findViewById(R.id.progress_container);
		emptyText = (TextView) findViewById(R.id.empty_text);
		emptyTextContainer = findViewById(R.id.empty_text_container);
		
		// The header stays hidden until a subclass finds groups to show.
		pagerHeader.setVisibility(View.GONE);
		setProgressVisible(false);
	}
}
