/*
 * Base fragment with a view pager, a tab header, a progress panel and an empty-text panel inflated
 * from one layout; subclasses switch which panel shows. The setters work only after onCreateView
 * has looked up the views.
 */
package ru.bellevio.android.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.bellevio.android.ui.widget.PagerHeader;

public class PagerFragment extends Fragment {
  
  /**
   * Starts false, so setProgressShown(false) before any true call changes nothing and the layout's
   * own visibility stays.
   */
  private boolean progressShown;
  
  private View emptyTextContainer;
  
  private TextView emptyText;
  
  private boolean emptyShown;
  
  /** @see #getPagerHeader() */
  private PagerHeader pagerHeader;
  
  /** @see #getViewPager() */
  private ViewPager viewPager;
  
  private View progressContainer;
  private View pagerContainer;

  protected final ViewPager getViewPager() {
    return viewPager;
  }

  protected final void setEmptyText(String string) {
    emptyText.setText(string);
  }
  
  /**
   * Like setProgressShown, this writes the pager container's visibility, so the last call wins;
   * progress off followed by empty on leaves the pager hidden.
   */
  protected final void setEmptyShown(boolean emptyShown) {
    // Acts only on a real change, so repeated calls with the same value do not touch the views.
    if (this.emptyShown != emptyShown) {
      this.emptyShown = emptyShown;
      
      pagerContainer.setVisibility(emptyShown ? View.GONE : View.VISIBLE);
      emptyTextContainer.setVisibility(emptyShown ? View.VISIBLE
          : View.GONE);
    }
  }
    
  /**
   * @return object for accessing pager header.
   */
  protected final PagerHeader getPagerHeader() {
    return pagerHeader;
  }

  /**
   * Shows the progress panel in place of the pager, or the reverse.
   */
  protected final void setProgressShown(boolean progressShown) {
    if (this.progressShown != progressShown) {
      this.progressShown = progressShown;
      pagerContainer.setVisibility(progressShown ? View.GONE : View.VISIBLE);
      progressContainer.setVisibility(progressShown ? View.VISIBLE
          : View.GONE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Every view field is set from this one layout, so all the setters depend on onCreateView
    // having run.
    final ViewGroup layout = (ViewGroup) inflater.inflate(
        R.layout.fragment_viewpager, null);
    viewPager = (ViewPager) layout.findViewById(R.id.pager);
    pagerHeader = (PagerHeader) layout.findViewById(R.id.pager_header);
    pagerContainer = layout.findViewById(R.id.pager_container);
    progressContainer = layout.findViewById(R.id.progress_container);
    emptyText = (TextView) layout.findViewById(R.id.empty_text);
    emptyTextContainer = layout.findViewById(R.id.empty_text_container);
    
    return layout;
  }

}
