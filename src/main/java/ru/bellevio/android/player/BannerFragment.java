/*
 * Fragment that hosts an ad banner inflated from a layout and loads one ad request into it. The
 * fragment is retained, so the same AdView lives across activity recreation. onDestroyView
 * detaches the banner from its old parent so the next onCreateView can return it again, and
 * onDestroy releases it.
 */
package ru.bellevio.android.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * AdMob banner fragment.
 */
public class BannerFragment extends Fragment {
  
  private static final String logTag = BannerFragment.class.getSimpleName();

  private AdView adView;
  /**
   * Static, so one failure in any instance stops later instances in the process from creating a
   * banner; those return no view.
   */
  private static boolean adsDisabled = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Retention is why onDestroyView only detaches the banner and leaves destroying it to
    // onDestroy.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Builds the banner at most once per instance; a retained instance reuses the existing view.
    if (adView == null && !adsDisabled) {
      try {
        adView = (AdView) inflater.inflate(R.layout.banner, container, false);
        
        AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice("AF84EE538D99F38782287C8263D48407");
        adRequest.addTestDevice("2EE3F2FB1DF04D6FD047D9EEBB09E99C");
        adRequest.addTestDevice("1843877A1B96A7F5B7D3137B1F263B7D");

        adView.loadAd(adRequest);
      } catch (Throwable th) {
        Log.w(logTag, th);
        adsDisabled = true;
      }
    }
    
    return adView;
  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
    
    super.onDestroy();
  }
  
  @Override
  public void onDestroyView() {
    if (adView != null) {
      // A retained view still belongs to the old layout, and a view with a parent cannot be added
      // to a new one, so it is removed first.
      ViewGroup parent = (ViewGroup) adView.getParent();
      if (parent != null) {
        parent.removeView(adView);
      }
    }
    
    super.onDestroyView();
  }
}
