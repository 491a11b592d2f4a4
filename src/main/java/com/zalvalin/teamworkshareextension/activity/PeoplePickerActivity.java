/*
 * Shows a searchable list of one project's people, lets the user pick several, and returns the
 * chosen ids to the caller. onCreate builds the views, reads the project id and any preselected
 * ids from the launching intent, and then loads people twice: once from a local request cache
 * keyed by the built request, and once from the API. Each result that arrives goes through
 * onPeopleFetched and replaces the list. mPeople keeps the last full list so that clearing the
 * search restores it. Done returns the picker's selected ids with RESULT_OK; Cancel finishes
 * without setting a result.
 */
package com.zalvalin.teamworkshareextension.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.PeoplePicker;
import com.zalvalin.teamworkshareextension.util.RequestCache;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.TwApiClient;
import net.sollero.api.model.Person;
import net.sollero.api.request.PeopleRequest;
import net.sollero.api.response.PeopleResponse;
import net.sollero.api.response.TwResponse;
import net.sollero.api.util.AnimationUtil;

public class PeoplePickerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * EXTRAS_PEOPLE_IDS is used in both directions: it carries the preselected ids in and the
     * chosen ids back out.
     */
    public static final String EXTRAS_PROJECT_ID = "EXTRA_PROJECT_ID";
    public static final String EXTRAS_PEOPLE_IDS = "EXTRA_PEOPLE_IDS";

    private PeoplePicker mPeoplePicker;
    private RecyclerView mRecyclerView;
    private SearchView mSearchView;

    private String mProjectId;

    // Views
    private ProgressBar mLoadingSpinner;
    private Button mCancelButton;
    private ViewGroup mContainerView;
    private Button mDoneButton;

    /**
     * Holds the full, unfiltered list from the latest fetch. It starts empty, so clearing the
     * search before any fetch shows an empty list.
     */
    private List<Person> mPeople;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppcHelper.getResource("layout.select_project_layout"));
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mContainerView = this.findViewById(AppcHelper.getResource("id.container_view"));

        // The list view is created in code and added to the FrameLayout placeholder in the layout.
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        FrameLayout recyclerViewLayout = findViewById(AppcHelper.getResource("id.project_recycler_view"));
        recyclerViewLayout.addView(mRecyclerView);

        mSearchView = this.findViewById(AppcHelper.getResource("id.search_view"));
        mSearchView.setQueryHint("Select people");
        mSearchView.setOnQueryTextListener(this);

        mLoadingSpinner = this.findViewById(AppcHelper.getResource("id.progress_spinner"));
        mCancelButton = this.findViewById(AppcHelper.getResource("id.cancel_button"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeoplePickerActivity.this.finish();
            }
        });

        mDoneButton = this.findViewById(AppcHelper.getResource("id.done_button"));
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeoplePickerActivity.this.onDoneButtonClicked();
            }
        });

        // The picker must exist before parseArgs runs, because parseArgs hands it the preselected
        // ids.
        mPeoplePicker = new PeoplePicker(this, mRecyclerView);
        mPeople = new ArrayList<>();

        startEnterAnimation();

        // parseArgs must run before downloadPeople, which builds its request from mProjectId.
        this.parseArgs();
        this.downloadPeople();
    }

    private void parseArgs() {
        Bundle extras = getIntent().getExtras();
        if(extras == null || !extras.containsKey(EXTRAS_PROJECT_ID)) {
            this.finish();
        } else {
            mProjectId = extras.getString(EXTRAS_PROJECT_ID);
            // Bundle.getStringArray returns null when the extra is absent, and that null is passed
            // to the picker unchanged.
            String[] selectedPeopleIds = extras.getStringArray(EXTRAS_PEOPLE_IDS);
            mPeoplePicker.setSelectedPeopleIds(selectedPeopleIds);
        }
    }

    public void downloadPeople() {
        final PeopleRequest request = new PeopleRequest()
                .forProject(mProjectId);
        // The cached copy is read first so a list can appear before the network answers. Both the
        // read and the write use request.build() as the key.
        final RequestCache cache = new RequestCache(this);

        cache.getRequest(request.build(), new RequestCache.Callback() {
            @Override
            public void onHit(JsonObject backupJson) {
                PeopleResponse backupResponse = new Gson().fromJson(backupJson, PeopleResponse.class);
                PeoplePickerActivity.this.onPeopleFetched(backupResponse.getPeople());
                Log.d("tw", "Cache hit");
            }

            @Override
            public void onMiss() {
                Log.d("tw", "Cache miss");
            }
        });

        TwApiClient.getInstance().fetchPeople(this, request, new FutureCallback<TwResponse<PeopleResponse>>() {
            @Override
            public void onCompleted(Exception e, TwResponse<PeopleResponse> peopleResponseTwResponse) {
                // On a failed request nothing changes: the spinner stays visible unless a cache
                // hit has already hidden it.
                if(e == null) {
                    PeoplePickerActivity.this.onPeopleFetched(peopleResponseTwResponse.getResponse().getPeople());
                    // The raw JSON is stored so that onHit can later rebuild a PeopleResponse from
                    // it with Gson.
                    cache.putRequest(request.build(), peopleResponseTwResponse.getJsonResponse());
                }
            }
        });
    }

    public void onPeopleFetched(List<Person> people) {
        // The new list replaces the old one rather than being merged with it, so a network result
        // overwrites a cached one.
        mPeople = people;
        mPeoplePicker.setPeople(people);
        mLoadingSpinner.setVisibility(View.INVISIBLE);
    }

    public void startEnterAnimation() {
        // The circular reveal needs API 21 or later; on older devices the container appears
        // without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AnimationUtil.circularReveal(mContainerView);
        }
    }

    public void onDoneButtonClicked() {
        Intent data = new Intent();
        data.putExtra(EXTRAS_PEOPLE_IDS, mPeoplePicker.getSelectedPeopleIds());
        this.setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        // Empty text restores the full list instead of searching. For example, typing "a" shows
        // the picker's matches, and deleting it shows mPeople again.
        if(searchText.length() == 0) {
            mPeoplePicker.setPeopleToDisplay(mPeople);
        } else {
            mPeoplePicker.setPeopleToDisplay(mPeoplePicker.search(searchText));
        }
        return false;
    }
}
