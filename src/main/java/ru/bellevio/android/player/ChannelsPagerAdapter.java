/*
 * Keeps a view pager of channel pages and a tab header in step. The first page lists all channels
 * and page i+1 lists group i. Taps on header tabs arrive through onValueChanged and move the
 * pager, while pager scrolling and selection are passed back to the header. setGroups rebuilds the
 * tabs; because getItemPosition always returns POSITION_NONE, the pager then recreates every page.
 */
package ru.bellevio.android.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import ru.bellevio.android.ui.widget.PagerHeader;
import ru.bellevio.android.ui.widget.ValueListener;

/**
 * Adapter for pager with channel groups.
 */
final class ChannelsPagerAdapter extends FragmentStatePagerAdapter implements
    ViewPager.OnPageChangeListener, ValueListener {
  
  final ChannelsActivity activity;
  /**
   * Null until setGroups is called, so the pager starts with zero pages.
   */
  private String[] groupNames = null;
  private final ViewPager viewPager;
  private final PagerHeader pagerHeader;

  public ChannelsPagerAdapter(ChannelsActivity activity, ViewPager pager,
      PagerHeader header) {
    super(activity.getSupportFragmentManager());
    
    this.activity = activity;
    this.viewPager = pager;
    this.pagerHeader = header;
    
    pagerHeader.setPageListener(this);
    // Index 0 is the all-channels tab, which is the pager's first page.
    pagerHeader.setSelectedIndex(0);
    
    viewPager.setAdapter(this);
    viewPager.setOnPageChangeListener(this);
  }

  @Override
  public final void onValueChanged(int value) {
    viewPager.setCurrentItem(value);
  }

  /**
   * Call when groups are updated.
   * @param groups New group names.
   */
  public final void setGroups(String[] groups) {
    this.groupNames = groups;
    pagerHeader.removeAllViews();
    
    // With null groups the header is left empty and getCount returns 0. For example, {"News",
    // "Sport"} gives three tabs: the upper-cased all-channels label, "NEWS" and "SPORT".
    if (groupNames != null) {
      pagerHeader.addTab(activity.getString(R.string.all_channels).toUpperCase());
      for (int i = 0; i < groupNames.length; ++i) {
        pagerHeader.addTab(groupNames[i].toUpperCase());
      }
    }
    
    notifyDataSetChanged();
  }

  @Override
  public final int getCount() {
    // The extra page is the all-channels list, so for two groups the count is 3.
    return groupNames == null ? 0 : groupNames.length + 1;
  }

  @Override
  public final Fragment getItem(int position) {

    // Position 0 passes a null group, meaning no filter; position 2 with groups {"News", "Sport"}
    // reads groupNames[1], which is "Sport".
    return ChannelListFragment.newInstance((groupNames == null || position == 0) ? 
        null : groupNames[position - 1]);
  }
  
  @Override
  public final int getItemPosition(Object object) {
    // Treating every page as gone makes notifyDataSetChanged rebuild all pages, so a changed group
    // list never shows stale pages.
    return POSITION_NONE;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    
    pagerHeader.onPageScrolled(position, positionOffset);
  }
  
  @Override
  public final void onPageSelected(int position) {
    pagerHeader.setSelectedIndex(position);
  }
}
