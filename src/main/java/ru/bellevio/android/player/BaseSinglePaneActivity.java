/*
 * Base for screens that host one fragment, supplied by createFragment, plus an optional ad banner.
 * On first creation it copies the intent's data URI and extras into the fragment's arguments. The
 * action bar home button goes to the home screen.
 */
package ru.bellevio.android.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ru.bellevio.android.player.util.HomeLauncher;

/**
 * Base activity for the activites that use one pane layout and home button as "up".
 */
public abstract class BaseSinglePaneActivity extends SherlockFragmentActivity {
	
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_singlepane_bottom_banner);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A title passed as EXTRA_TITLE replaces the activity title.
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null)
            setTitle(title);

        // Fragments are added only on first creation, because after a restore the fragment manager
        // brings back the fragments it already holds and adding them again would duplicate them.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();

            Intent intent = getIntent();
            Bundle args = new Bundle();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // The intent data is stored under "_uri" next to the copied extras, so the
                    // fragment reads both from one bundle.
                    args.putParcelable("_uri", data);
                }

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    args.putAll(intent.getExtras());
                }
            }

            fragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment);
            
            // The banner joins the same transaction, so both fragments are committed together.
            if (getIntent().getBooleanExtra("ads_enabled", false))
            	transaction.add(R.id.ad_frame, new BannerFragment());
            
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            HomeLauncher.launchHome(this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
