/*
 * Shows a list of projects in a RecyclerView, lets the user pick one and reports each tap to a
 * Listener. setProjects keeps the full list, turns a stored project id into the selected Project
 * object, and hands the list to setDisplayProjects, which sorts it in place and refreshes the
 * adapter. search filters the full list by name without changing what is shown. The selection is
 * held three ways that taps keep in step: the id, the Project object that rows are matched against
 * by identity, and the view holder whose radio button is on. setSelectedProject should come before
 * setProjects, and setListener before any tap.
 */
package com.zalvalin.teamworkshareextension;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.base.AnimatedItemAdapter;
import com.zalvalin.teamworkshareextension.util.BooleanHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sollero.api.model.Project;

public class ProjectPicker
{
    private Context mContext;
    private RecyclerView mRecyclerView;
    private Adapter mAdapter;
    /**
     * Matched by reference in onBindViewHolder, so it must be an element of the current list;
     * setProjects looks it up again from mSelectedProjectId.
     */
    private Project mSelectedProject;
    /**
     * Empty means no project is chosen; the length check in setProjects needs it never to be null.
     */
    private String mSelectedProjectId;
    private List<Project> mAllProjects;
    /**
     * After setProjects this is the same list object as mAllProjects, so sorting one reorders the
     * other.
     */
    private List<Project> mDisplayProjects;
    private Listener mListener;

    // Current selected view holder. This is kept so we can unselect it when a new
    // view holder is selected
    private ViewHolder mSelectedViewHolder;

    public interface Listener
    {
        void onProjectSelected(Project project);
    }

    public ProjectPicker(Context context, RecyclerView recyclerView)
    {
        mContext = context;
        mRecyclerView = recyclerView;
        mAdapter = new Adapter();
        mDisplayProjects = new ArrayList<>();
        mAllProjects = new ArrayList<>();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSelectedProjectId = "";
    }

    public void setProjects(List<Project> projects)
    {
        // Only a list holding exactly the projects already shown counts as unchanged; a shorter or
        // an empty list replaces them.
        if (mAllProjects.containsAll(projects) && projects.containsAll(mAllProjects))
        {
            Log.d("tw", "Projects the same, returning");
            return;
        }

        // Replays the row animations for the new list; setDisplayProjects notifies again once the
        // list is sorted.
        mAdapter.resetAnimations();
        mAdapter.notifyDataSetChanged();

        mAllProjects = projects;
        // The stored id is resolved only here. A setSelectedProject call made after the projects
        // are set shows no selection until a changed list arrives. If no project has the id,
        // mSelectedProject keeps its earlier value.
        if (mSelectedProjectId.length() > 0)
        {
            for (Project project : projects)
            {
                if (project.getId().equals(mSelectedProjectId))
                {
                    mSelectedProject = project;
                    break;
                }
            }
        }
        setDisplayProjects(projects);
    }

    public void setDisplayProjects(List<Project> projects)
    {
        // The list is kept rather than copied, and Collections.sort reorders the caller's list in
        // place.
        mDisplayProjects = projects;

        Collections.sort(mDisplayProjects, new Comparator<Project>()
        {
            @Override
            public int compare(Project lhs, Project rhs)
            {
                // Order by starred state first
                int res = BooleanHelper.compare(lhs.isStarred(), rhs.isStarred());
                // For two projects with the same starred state named "beta" and "Alpha",
                // lower-casing puts "alpha" before "beta".
                if (res == 0)
                {
                    // If both items are the same state (favourite or not favourited)
                    // compare by name
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
                return res;
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    public List<Project> search(String searchTerm)
    {
        List<Project> projects;
        // An empty term returns the full list object itself, not a copy.
        if (searchTerm.length() == 0)
        {
            projects = mAllProjects;
        }
        else
        {
            projects = new ArrayList<>();
            for (Project project : mAllProjects)
            {
                if (project.getName().toLowerCase().contains(searchTerm.toLowerCase()))
                {
                    projects.add(project);
                }
            }
        }
        return projects;
    }

    public void setSelectedProject(String id)
    {
        // Only the id is stored here; setProjects turns it into the selected Project.
        mSelectedProjectId = id;
    }

    private class Adapter extends AnimatedItemAdapter
    {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(AppcHelper.getResource("layout.project_list_item_view"), parent, false);
            itemView.setOnClickListener(mRecyclerViewClickListener);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            super.onBindViewHolder(holder, position);
            final Project project = mDisplayProjects.get(position);
            // This compares identity, not equals, so an equal project from an older list is not
            // treated as selected.
            boolean isSelectedProject = project == mSelectedProject;

            if (isSelectedProject)
            {
                // Kept so that the next tap can uncheck this row without rebinding it.
                mSelectedViewHolder = (ViewHolder)holder;
            }

            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.titleLabel.setText(project.getName());
            viewHolder.radioButton.setChecked(isSelectedProject);

            if (project.isStarred())
            {
                viewHolder.letterLabel.setVisibility(View.GONE);
                viewHolder.starImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                // A row without a star shows the first character of the name in upper case;
                // "website" gives "W".
                String letter = Character.toString(project.getName().charAt(0)).toUpperCase();
                viewHolder.letterLabel.setVisibility(View.VISIBLE);
                viewHolder.letterLabel.setText(letter);
                viewHolder.starImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount()
        {
            return mDisplayProjects.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleLabel;
        RadioButton radioButton;
        TextView letterLabel;
        ImageView starImageView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            titleLabel = itemView.findViewById(AppcHelper.getResource("id.title"));
            radioButton = itemView.findViewById(AppcHelper.getResource("id.radio_button"));
            // The radio button does not handle taps itself, so taps reach the row's listener,
            // which keeps a single selection.
            radioButton.setClickable(false);
            letterLabel = itemView.findViewById(AppcHelper.getResource("id.letter_label"));
            starImageView = itemView.findViewById(AppcHelper.getResource("id.star_image"));
        }
    }

    private final View.OnClickListener mRecyclerViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = mRecyclerView.getChildAdapterPosition(v);
            // A row tapped while the list is laid out again after a change has no position yet.
            if (position == RecyclerView.NO_POSITION)
            {
                return;
            }
            ViewHolder vh = (ViewHolder)mRecyclerView.getChildViewHolder(v);
            // The position indexes mDisplayProjects, so it matches the filtered and sorted list
            // being shown.
            mSelectedProject = mDisplayProjects.get(position);
            // The next list from setProjects resolves this id, so the tapped project stays selected.
            mSelectedProjectId = mSelectedProject.getId();

            // Null until a row has been tapped or bound as the selected one.
            if (mSelectedViewHolder != null)
            {
                mSelectedViewHolder.radioButton.setChecked(false);
            }

            // setListener must be called before rows can be tapped.
            mListener.onProjectSelected(mSelectedProject);

            // The tapped row is checked after the listener runs; the previous row was cleared
            // before it.
            vh.radioButton.setChecked(true);
            mSelectedViewHolder = vh;
        }
    };
}
