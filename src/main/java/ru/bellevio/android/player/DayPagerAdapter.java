/*
 * Shows a schedule as a ViewPager with one ListView page per day, and keeps the day header tabs
 * and the pages in step. The constructor builds one ScheduleAdapter and one header tab per day,
 * then attaches itself to the pager. The header sends tab picks back through onValueChanged, and
 * page scrolling moves the header. When the user drags a list, that list becomes currentList, and
 * at the next pager scroll-state change every live list is moved to the same position.
 */
package ru.bellevio.android.player;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

import ru.bellevio.android.ui.widget.PagerHeader;
import ru.bellevio.android.ui.widget.ValueListener;
import ru.bellevio.schedule.DaySchedule;
import ru.bellevio.schedule.ProgramEntry;

final class DayPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, ValueListener {

    private final ViewPager viewPager;
    private final PagerHeader header;

    /**
     * One adapter per day, indexed by day number; getCount and instantiateItem read this array, so
     * it must be filled before the pager asks for pages.
     */
    ScheduleAdapter[] pages = new ScheduleAdapter[0];

    final ScheduleFragment owner;

    /**
     * The list whose position the other pages copy; it is null until a list is either scrolled to
     * the current program or dragged by the user.
     */
    private ListView currentList;
    /**
     * False means the live lists have not yet been aligned to currentList; a drag resets it so the
     * next scroll-state change aligns them again.
     */
    private boolean initialized;
    /**
     * Pages the pager currently holds; filled in instantiateItem and emptied in destroyItem, so
     * alignment only touches lists that exist.
     */
    private ArrayList<ListView> views = new ArrayList<ListView>();

    public DayPagerAdapter(ScheduleFragment owner, ViewPager viewPager,
            PagerHeader header, DaySchedule schedule) {

        super();
        this.owner = owner;
        this.viewPager = viewPager;
        this.header = header;

        // Listeners are set before the adapter, so the header and pager are wired up when the
        // first pages are created.
        header.setPageListener(this);
        viewPager.setOnPageChangeListener(this);

        populate(schedule);
        viewPager.setAdapter(this);
    }

    @Override
    public final void onValueChanged(int newValue) {
        viewPager.setCurrentItem(newValue);
    }

    // Automatic scroll to current item
    private void restoreSelection(ListView listView) {
        ScheduleAdapter adapter = (ScheduleAdapter) listView.getAdapter();

        // A list aligns itself to currentList at currentList's first visible entry; currentList
        // itself is left alone.
        if (currentList != null) {
            if (listView != currentList) {
                int index = adapter.findFirstVisibleIndex(currentList);
                listView.setSelection(index);
            }
        }
        else {
            // With no list to copy yet, the list jumps to the current program; an index of 0 or
            // less leaves it at the top and currentList stays null, so the next page created tries
            // again.
            int currentIndex = adapter.findCurrentIndex();
            if (currentIndex > 0) {
                listView.setSelection(currentIndex);
                currentList = listView;
            }
        }
    }

    private void populate(DaySchedule schedule) {

        // Replaces every page, so old adapters are dropped and the header tabs are rebuilt from
        // scratch below.
        pages = new ScheduleAdapter[schedule.getDayCount()];

        // Getting labels
        header.removeAllViews();

        for (int i = 0; i < pages.length; i++) {

            ProgramEntry[] entries = schedule.entriesForDay(i);

            // The tab title shows an abbreviated weekday and the date of the day's start, and the
            // same text is passed to the page adapter.
            String dayTitle = DateUtils.formatDateTime(owner.getActivity(),
                        schedule.dayStart(i),
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_WEEKDAY);

            header.addTab(dayTitle);
            pages[i] = new ScheduleAdapter(owner, entries, dayTitle, i);
        }

        // Tells the pager that the page count has changed.
        notifyDataSetChanged();
    }

    // Redraws all the day pages
    void refreshPages() {
        // Asks each existing day adapter to redraw its rows; the pages themselves are not rebuilt.
        for (int i = 0; i < pages.length; i++) {
            ScheduleAdapter page = pages[i];
            if (page != null) {
                page.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        final ListView listView = (ListView)object;
        ((ViewPager) container).removeView(listView);
        views.remove(listView);
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        return pages.length;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // Each page is a new ListView bound to that day's adapter; it is aligned before it is
        // added so it appears at the shared position.
        final ListView listView = new ListView(owner.getActivity());
        listView.setAdapter(pages[position]);
        restoreSelection(listView);
        listView.setOnScrollListener(this);

        ((ViewPager) container).addView(listView, 0);

        views.add(listView);
        return listView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ListView itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        header.onPageScrolled(position, positionOffset);
    }

    @Override
    public final void onPageScrollStateChanged(int scrollState) {

        // Runs once after each reset: the first scroll-state change aligns every live list, then
        // stays off until a list is dragged again.
        if (!initialized) {
            for (ListView list: views) {
                restoreSelection(list);
            }

            initialized = true;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        header.setSelectedIndex(position);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Do nothing
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger drag makes a list the one the others copy; flings and idle states leave
        // currentList as it is.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            currentList = (ListView) view;
            initialized = false;
        }
    }

    // Boilerplate
    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        // No pager state is saved, so the day pages are rebuilt from the adapters after a restore.
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }
}
