/*
 * Lets the user pick a single project from a searchable list and returns it to the caller.
 * onCreate wires the views, creates a ProjectPicker with this activity as its listener, and passes
 * any preselected project id from the intent. It then loads projects first from the request cache
 * and then from the API, and each result replaces the picker's list. Taps reach onProjectSelected,
 * which stores mSelectedProject. Done returns that project with RESULT_OK, or RESULT_CANCELED when
 * nothing was chosen; Cancel goes through onBackPressed.
 */
package com.zalvalin.teamworkshareextension.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.ProjectPicker;
import com.zalvalin.teamworkshareextension.util.RequestCache;

import java.util.List;

import net.sollero.api.TwApiClient;
import net.sollero.api.TwRequestQueue;
import net.sollero.api.model.Project;
import net.sollero.api.request.ProjectsRequest;
import net.sollero.api.response.ProjectsResponse;
import net.sollero.api.response.TwResponse;
import net.sollero.api.util.AnimationUtil;

public class ProjectPickerActivity extends AppCompatActivity implements ProjectPicker.Listener, SearchView.OnQueryTextListener {

    /**
     * EXTRAS_PROJECT_ID is read on the way in; EXTRAS_PROJECT carries the chosen Project object
     * back out.
     */
    public static final String EXTRAS_PROJECT = "PROJECT";
    public static final String EXTRAS_PROJECT_ID = "PROJECT_ID";

    private ProjectPicker mProjectPicker;
    private SearchView mSearchView;
    private ProgressBar mProgressSpinner;

    /**
     * This field is set only through onProjectSelected, and null means nothing has been picked.
     */
    private Project mSelectedProject;

    // Views
    private Button mCancelButton;
    private ViewGroup mContainerView;
    private Button mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppcHelper.getResource("layout.select_project_layout"));
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mSelectedProject = null;

        mDoneButton = this.findViewById(AppcHelper.getResource("id.done_button"));
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectPickerActivity.this.onDoneButtonClicked();
            }
        });

        mCancelButton = this.findViewById(AppcHelper.getResource("id.cancel_button"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectPickerActivity.this.onBackPressed();
            }
        });

        mProgressSpinner = this.findViewById(AppcHelper.getResource("id.progress_spinner"));
        // The spinner stays visible until the first list arrives, from either the cache or the
        // network.
        mProgressSpinner.setVisibility(View.VISIBLE);

        mSearchView = this.findViewById(AppcHelper.getResource("id.search_view"));
        mSearchView.setOnQueryTextListener(this);

        RecyclerView recyclerView = new RecyclerView(this);
        FrameLayout recyclerViewLayout = findViewById(AppcHelper.getResource("id.project_recycler_view"));
        recyclerViewLayout.addView(recyclerView);

        mProjectPicker = new ProjectPicker(this, recyclerView);
        // The listener must be registered for selections to reach onProjectSelected and, from
        // there, the Done result.
        mProjectPicker.setListener(this);

        mContainerView = this.findViewById(AppcHelper.getResource("id.container_view"));

        // Keeps the keyboard hidden when the screen opens, even though it contains a SearchView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The picker is created above, so parseArgs can mark the preselected project before the
        // list is loaded.
        this.parseArgs();
        this.fetchProjects();
        this.startEnterAnimation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startEnterAnimation() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AnimationUtil.circularReveal(mContainerView);
        }
    }

    private void fetchProjects() {
        // This runs before the API fetch below in every call to fetchProjects.
        TwRequestQueue.init(this);
        final ProjectsRequest request = new ProjectsRequest();
        final RequestCache cache = new RequestCache(this);

        // The request cache uses the built request as its key; a hit fills the list straight away,
        // and a miss only logs.
        cache.getRequest(request.build(), new RequestCache.Callback() {
            @Override
            public void onHit(JsonObject backupJson) {
                ProjectsResponse backupResponse = new Gson().fromJson(backupJson, ProjectsResponse.class);
                ProjectPickerActivity.this.onProjectsFetched(backupResponse.getProjects());
                Log.d("tw", "Hit cache");
            }

            @Override
            public void onMiss() {
                Log.d("tw", "Missed cache");
            }
        });

        TwApiClient.getInstance().fetchProjects(this, request, new FutureCallback<TwResponse<ProjectsResponse>>() {
            @Override
            public void onCompleted(Exception e, TwResponse<ProjectsResponse> projectsResponseTwResponse) {
                if (e == null) {
                    // The raw JSON is cached so that a later onHit can rebuild a ProjectsResponse
                    // from it with Gson. Failed requests leave both the cache and the list
                    // unchanged.
                    cache.putRequest(request.build(), projectsResponseTwResponse.getJsonResponse());
                    ProjectPickerActivity.this.onProjectsFetched(projectsResponseTwResponse.getResponse().getProjects());
                }
            }
        });
    }

    public void onProjectsFetched(List<Project> projects) {
        mProjectPicker.setProjects(projects);
        mProgressSpinner.setVisibility(View.INVISIBLE);
    }

    private void parseArgs() {
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey(EXTRAS_PROJECT_ID)) {
            // Because containsKey was checked, the "" default is used only when the key is present
            // but mapped to null.
            mProjectPicker.setSelectedProject(extras.getString(EXTRAS_PROJECT_ID, ""));
        }
    }

    @Override
    public void onProjectSelected(Project project) {
        mSelectedProject = project;
    }

    public void onDoneButtonClicked() {
        // For example, pressing Done with no selection gives RESULT_CANCELED and an intent with no
        // extras.
        int resultCode = Activity.RESULT_OK;
        if(mSelectedProject == null) {
            resultCode = Activity.RESULT_CANCELED;
        }

        Intent result = new Intent();
        if(mSelectedProject != null) {
            // This putExtra overload compiles only if Project is Parcelable or Serializable, so
            // the caller receives the whole object.
            result.putExtra(EXTRAS_PROJECT, mSelectedProject);
        }
        this.setResult(resultCode, result);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        // Unlike the people screen, every change, including empty text, goes through the picker's
        // search.
        mProjectPicker.setDisplayProjects(mProjectPicker.search(searchText));
        return false;
    }
}
