package com.zalvalin.teamworkshareextension;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.base.AnimatedItemAdapter;
import com.zalvalin.teamworkshareextension.util.BitmapCache;
import com.zalvalin.teamworkshareextension.util.PeopleHelper;
import com.zalvalin.teamworkshareextension.util.RoundBitmapDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sollero.api.model.Company;
import net.sollero.api.model.Person;

/**
 * Handles the display and logic associated with the UI for picking people.
 */
public class PeoplePicker
{
    /**
     * Directory name handed to BitmapCache for the avatar cache.
     */
    private static final String AVATAR_CACHE_DIR = "avatars";

    // The types of rows we can have
    private final int ROW_TYPE_SECTION = 0;
    /**
     * Values returned by getItemViewType. onCreateViewHolder returns null for any other value.
     */
    private final int ROW_TYPE_PERSON = 1;

    private LayoutInflater mInflater;

    // Needed for Ion
    private Context mContext;

    // Our RecyclerView
    private RecyclerView mRecyclerView;

    // The adapter for our RecyclerView
    private PersonAdapter mAdapter;

    // This could either contain two different types of objects, Company, or Person objects
    private List<Object> mAllItems;

    // Collection of people, grouped by company. Used when setting the people to display
    private Map<Company, List<Person>> mPeopleByCompany;

    // We need to keep a track of selections, and what IDs would result in
    private Set<String> mSelectedPeopleIds;

    // Company objects selected. We need this to synchronise the checked state between a Company
    // header and the group of people for that company.
    private Set<Company> mSelectedCompanies;

    // Original set of people to display
    // This will be used when search is performed, we don't want to have to refilter out things
    private List<Person> mPeople;

    // Our cache for storing bitmaps
    private BitmapCache mAvatarCache;

    /**
     * Attaches the adapter and layout manager at once. All collections start empty, so the list
     * shows nothing until setPeople is called.
     */
    public PeoplePicker(Context context, RecyclerView recyclerView)
    {
        mContext = context;
        mRecyclerView = recyclerView;
        mAdapter = new PersonAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAllItems = new ArrayList<>();
        mPeopleByCompany = new HashMap<>();
        mSelectedPeopleIds = new HashSet<>();
        mSelectedCompanies = new HashSet<>();
        mPeople = new ArrayList<>();
        mAvatarCache = new BitmapCache(context, AVATAR_CACHE_DIR);
    }

    /**
     * Set a list of people to be displayed in the RecyclerView
     * @param people The people to show
     */
    public void setPeople(List<Person> people)
    {
        // Only a list holding exactly the people already shown counts as unchanged. So a shorter
        // list, or an empty one, replaces the old people.
        if (mPeople.containsAll(people) && people.containsAll(mPeople))
        {
            Log.d("tw", "Lists same, returning early");
            return;
        }
        mPeople = people;
        // Animations are reset before notifying so rows animate in again for the new data.
        mAdapter.resetAnimations();
        mAdapter.notifyDataSetChanged();

        // Must run before the loop below. It rebuilds mPeopleByCompany, which getCompanies returns
        // and syncHeadersAndPeople reads by key.
        setPeopleToDisplay(people);
        for (Company company : getCompanies())
        {
            syncHeadersAndPeople(company);
        }
    }

    /**
     * Sets which people should be displayed in the dialog
     *
     * @param peopleToDisplay The people to display
     */
    public void setPeopleToDisplay(List<Person> peopleToDisplay)
    {
        mPeopleByCompany.clear();
        // getPeopleByCompany fills and returns mPeopleByCompany itself, so this local and the
        // field are the same map.
        Map<Company, List<Person>> peopleByCompany = getPeopleByCompany(peopleToDisplay);
        mAllItems.clear();
        // Headers follow the map's iteration order, not input order. Each header is directly
        // followed by its people, and adapter positions index straight into mAllItems.
        for (Company company : peopleByCompany.keySet())
        {
            mAllItems.add(company);
            for (Person person : peopleByCompany.get(company))
            {
                mAllItems.add(person);
            }
            // Headers follow the people now shown, so an empty search restores the full state.
            syncHeadersAndPeople(company);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets which people are actually selected.
     *
     * @param peopleIds The IDs of the people who should be selected. The people displayed in the
     *                  list must contain these ID's.
     */
    public void setSelectedPeopleIds(String[] peopleIds)
    {
        // Replaces the previous selection without touching headers or visible rows. IDs not shown
        // in the list stay in the set and are still returned by getSelectedPeopleIds.
        mSelectedPeopleIds.clear();
        Collections.addAll(mSelectedPeopleIds, peopleIds);
    }

    /**
     * Returns a map of people, grouped by company.
     * @param people A list of people, which will be grouped
     * @return A map of companies to people.
     */
    public Map<Company, List<Person>> getPeopleByCompany(List<Person> people)
    {
        // Overwrites the shared grouping on every call, including calls from search. A fresh
        // Company is built per person, so grouping depends on how Company defines equality.
        mPeopleByCompany.clear();
        for (Person person : people)
        {
            Company company = new Company();
            company.setName(person.getCompanyName());
            company.setId(person.getCompanyId());
            if (!mPeopleByCompany.containsKey(company))
            {
                ArrayList<Person> newList = new ArrayList<>();
                newList.add(person);
                mPeopleByCompany.put(company, newList);
            }
            else
            {
                mPeopleByCompany.get(company).add(person);
            }
        }
        return mPeopleByCompany;
    }

    /**
     * Returns a list of people whose name matches the given search term.
     * To return results, the search term must be contained fully in their first and last names
     * or in the name of the company they belong to.
     *
     * @param searchTerm The term to search on
     * @return A list of people who match the search criteria.
     */
    public List<Person> search(String searchTerm)
    {
        ArrayList<Person> matches = new ArrayList<>();

        // An empty term matches nobody rather than everybody.
        if (searchTerm.length() == 0)
        {
            return matches;
        }

        // Groups the full mPeople list, so after a search mPeopleByCompany holds every company,
        // not only those on display.
        Map<Company, List<Person>> peopleByCompany = getPeopleByCompany(mPeople);
        for (Company company : peopleByCompany.keySet())
        {
            List<Person> people = peopleByCompany.get(company);

            // Case-insensitive match. A company match adds all of its people, and the check below
            // stops them being added twice.
            if (company.getName().toLowerCase().contains(searchTerm.toLowerCase()))
            {
                matches.addAll(people);
            }

            for (Person person : people)
            {
                // Joining with a space lets a term span both names: "Ann Lee" matches "n l".
                String name = String.format("%s %s", person.getFirstName(), person.getLastName());
                if (name.toLowerCase().contains(searchTerm.toLowerCase()))
                {
                    if (!matches.contains(person))
                    {
                        matches.add(person);
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Get the avatar with the given URL, from either the cache or from the network if
     * needed.
     *
     * @param url The URL of the avatar
     * @param vh The ViewHolder to set the avatar on.
     */
    public void getAvatar(final String url, final PersonViewHolder vh)
    {
        // Cache lookup first. Any miss falls through to a network download.
        mAvatarCache.getBitmap(url, new FutureCallback<Bitmap>()
        {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap)
            {
                // A null bitmap is treated as a miss whether or not an exception was given.
                if (bitmap == null)
                {
                    downloadAvatar(url, vh);
                }
                else
                {
                    // Sometimes the view holder changes!
                    vh.setAvatar(url, bitmap);
                }
            }
        });
    }

    /**
     * Downloads the avatar with the given URL and adds it to the cache.
     *
     * @param url The URL of the avatar
     * @param vh The view holder to set the display avatar on.
     */
    public void downloadAvatar(final String url, final PersonViewHolder vh)
    {
        Log.d("tw", "Downloading avatar");
        // The downloaded bitmap is first shown on the holder and then stored in the cache.
        Ion.with(mContext).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>()
        {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap)
            {
                // A failed download leaves the row without an avatar and caches nothing.
                if (e != null)
                {
                    return;
                }
                vh.setAvatar(url, bitmap);
                mAvatarCache.putBitmap(url, bitmap);
            }
        });
    }

    /**
     * Gets the people currently selected in the people picker.
     *
     * @return The IDs of each selected person
     */
    public String[] getSelectedPeopleIds()
    {
        // The array is sized to the set so toArray fills it directly. Order follows the HashSet,
        // not the order of selection.
        String[] selectedIds = new String[mSelectedPeopleIds.size()];
        return mSelectedPeopleIds.toArray(selectedIds);
    }

    /**
     * Sets the checked state of the company.
     *
     * @param company The company to selected
     * @param isSelected True if the company (and all people under the company) should be
     *                   selected.
     */
    public void setCompanySelected(Company company, boolean isSelected)
    {
        // Selecting a company selects or clears every person grouped under it, overriding their
        // individual states.
        if (isSelected)
        {
            mSelectedCompanies.add(company);
        }
        else
        {
            mSelectedCompanies.remove(company);
        }

        // The company must be a key of the current grouping. Otherwise get returns null and the
        // loop throws.
        List<Person> peopleInCompany = mPeopleByCompany.get(company);
        for (Person person : peopleInCompany)
        {
            if (isSelected)
            {
                mSelectedPeopleIds.add(person.getId());
            }
            else
            {
                mSelectedPeopleIds.remove(person.getId());
            }
        }
        updateViewHolders();
    }

    /**
     * Returns the ViewHolders of any currently visible rows.
     */
    public List<RecyclerView.ViewHolder> getViewHolders()
    {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        // Checks every adapter position, but only rows with an attached holder return one.
        // Off-screen rows pick up their state in onBindViewHolder instead.
        for (int i = 0; i < mAllItems.size(); i++)
        {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null)
            {
                holders.add(holder);
            }
        }
        return holders;
    }

    /**
     * Returns the company that has the given ID.
     *
     * @param companyId The company to retrieve
     */
    private Company getCompanyById(String companyId)
    {
        // Linear scan of the current grouping. Returns null when no company has the ID.
        for (Company company : mPeopleByCompany.keySet())
        {
            if (company.getId().equals(companyId))
            {
                return company;
            }
        }
        return null;
    }

    /**
     * Returns a collection of companies that exist from the list of people.
     * If the people have already been grouped by company, the Keys for the map are used.
     */
    private Collection<Company> getCompanies()
    {
        Collection<Company> companies;
        // Reuses the existing grouping when there is one. Otherwise it builds one Company per
        // distinct company ID in mPeople, keeping the first name seen.
        if (mPeopleByCompany.size() > 0)
        {
            companies = mPeopleByCompany.keySet();
        }
        else
        {
            Map<String, Company> companyMap = new HashMap<>();
            for (Person person : mPeople)
            {
                if (!companyMap.containsKey(person.getCompanyId()))
                {
                    Company company = new Company();
                    company.setName(person.getCompanyName());
                    company.setId(person.getCompanyId());
                    companyMap.put(person.getCompanyId(), company);
                }
            }

            companies = companyMap.values();
        }
        return companies;
    }

    /**
     * Checks the selection state of the section based on the people in that section.
     *
     * If all people in the section are selected, the company header is marked as selected.
     * If any of the people in the section are not selected, the company header is unchecked.
     */
    public void syncHeadersAndPeople(Company company)
    {
        // Precondition: the company is a key of mPeopleByCompany.
        List<Person> peopleInCompany = mPeopleByCompany.get(company);
        int numSelected = 0;
        for (Person p : peopleInCompany)
        {
            if (mSelectedPeopleIds.contains(p.getId()))
            {
                numSelected++;
            }
        }
        // The header is checked only when every person in the company is selected. A single
        // unselected person unchecks it.
        if (numSelected == mPeopleByCompany.get(company).size())
        {
            mSelectedCompanies.add(company);
        }
        else
        {
            mSelectedCompanies.remove(company);
        }
        updateViewHolders();
    }

    /**
     * Updates the check state of all visible view holders
     */
    public void updateViewHolders()
    {
        // Only visible rows are refreshed.
        for (RecyclerView.ViewHolder holder : getViewHolders())
        {
            if (holder instanceof SectionViewHolder)
            {
                SectionViewHolder section = (SectionViewHolder)holder;
                section.checkBox.setChecked(mSelectedCompanies.contains(section.company));
            }
            else if (holder instanceof PersonViewHolder)
            {
                PersonViewHolder personHolder = (PersonViewHolder)holder;
                personHolder.checkBox.setChecked(mSelectedPeopleIds.contains(personHolder.person.getId()));

            }
        }
    }

    public class PersonAdapter extends AnimatedItemAdapter
    {
        private final View.OnClickListener mOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only person rows get this listener, so the cast and the Person cast below hold.
                PersonViewHolder personHolder = (PersonViewHolder)mRecyclerView.getChildViewHolder(v);
                int position = mRecyclerView.getChildAdapterPosition(v);
                // A row tapped while the list is laid out again after a change has no position yet.
                if (position == RecyclerView.NO_POSITION)
                {
                    return;
                }
                Person person = (Person)mAllItems.get(position);

                // Mark this person as selected or not depending on the current checked state
                if (personHolder.checkBox.isChecked())
                {
                    mSelectedPeopleIds.remove(person.getId());
                    personHolder.checkBox.setChecked(false);
                }
                else
                {
                    mSelectedPeopleIds.add(person.getId());
                    personHolder.checkBox.setChecked(true);
                }

                // Re-derives the header state from the people in this person's company after the
                // toggle.
                syncHeadersAndPeople(getCompanyById(person.getCompanyId()));
            }
        };

        private final View.OnClickListener mOnSectionClickedListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SectionViewHolder vh = (SectionViewHolder)mRecyclerView.getChildViewHolder(v);
                // Toggle first, then read the new state so the company follows the box.
                vh.checkBox.toggle();
                setCompanySelected(vh.company, vh.checkBox.isChecked());
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == ROW_TYPE_PERSON)
            {
                // Inflated against the parent for layout params but not attached. RecyclerView
                // attaches it.
                View view = mInflater.inflate(AppcHelper.getResource("layout.person_list_item_view"), parent, false);
                view.setOnClickListener(mOnClickListener);
                view.setClickable(true);
                PersonViewHolder vh = new PersonViewHolder(view);
                // Starting with no drawable makes setAvatar fade in the first avatar.
                vh.avatarImageView.setImageBitmap(null);
                // Not clickable so the tap reaches the row listener, which keeps the set and the
                // box in step.
                vh.checkBox.setClickable(false);
                viewHolder = vh;
            }
            else if (viewType == ROW_TYPE_SECTION)
            {
                View view = mInflater.inflate(AppcHelper.getResource("layout.person_section_heading_view"), parent, false);
                SectionViewHolder sectionHolder = new SectionViewHolder(view);
                sectionHolder.checkBox.setClickable(false);
                view.setClickable(true);
                view.setOnClickListener(mOnSectionClickedListener);
                viewHolder = sectionHolder;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Calls up first so the base adapter can run its item animation.
            super.onBindViewHolder(holder, position);

            int viewType = getItemViewType(position);

            if (viewType == ROW_TYPE_PERSON)
            {
                Person person = (Person)mAllItems.get(position);
                PersonViewHolder personHolder = (PersonViewHolder)holder;
                // The person is stored before the avatar request so setAvatar can compare URLs
                // against whoever the holder shows now.
                personHolder.person = person;
                personHolder.nameLabel.setText(PeopleHelper.getFullName(person));
                personHolder.checkBox.setChecked(mSelectedPeopleIds.contains(person.getId()));
                getAvatar(person.getAvatarUrl(), personHolder);
            }
            else if (viewType == ROW_TYPE_SECTION)
            {
                Company company = (Company)mAllItems.get(position);
                SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
                sectionViewHolder.company = company;
                sectionViewHolder.titleLabel.setText(company.getName());
                sectionViewHolder.checkBox.setChecked(mSelectedCompanies.contains(company));
            }
        }

        @Override
        public int getItemCount()
        {
            return mAllItems.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            Object item = mAllItems.get(position);
            // Anything that is not a Company is treated as a person row.
            return item instanceof Company ? ROW_TYPE_SECTION : ROW_TYPE_PERSON;
        }
    }

    /**
     * Separate class used for ViewHolders of header views used to display a company's details
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder
    {
        Company company;
        TextView titleLabel;
        CheckBox checkBox;

        public SectionViewHolder(View itemView)
        {
            super(itemView);
            titleLabel = itemView.findViewById(AppcHelper.getResource("id.title"));
            checkBox = itemView.findViewById(AppcHelper.getResource("id.checkbox"));
        }
    }

    /**
     * Class used for ViewHolder's
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder
    {
        Person person;
        ImageView avatarImageView;
        TextView nameLabel;
        CheckBox checkBox;
        Bitmap avatar;

        public PersonViewHolder(View itemView)
        {
            super(itemView);

            avatarImageView = itemView.findViewById(AppcHelper.getResource("id.avatar"));
            nameLabel = itemView.findViewById(AppcHelper.getResource("id.name"));
            checkBox = itemView.findViewById(AppcHelper.getResource("id.checkbox"));
        }

        /**
         * Sets the avatar for the view holder, after confirming that the avatar is for the
         * person owned by this view holder.
         *
         * This is a safety check as the view holder may have actually changed if the async request
         * takes long enough.
         */
        public void setAvatar(String url, Bitmap bitmap)
        {
            // A recycled holder may show someone else by now. The bitmap is applied only if the
            // URL still matches the bound person.
            if (url.equals(person.getAvatarUrl()))
            {
                // Only fade in when no avatar was shown before
                boolean hadNoDrawable = avatarImageView.getDrawable() == null;
                RoundBitmapDrawable drawable = new RoundBitmapDrawable(bitmap);
                avatarImageView.setImageDrawable(drawable);

                // A 700 ms fade plays only when the view was empty. Later avatars replace it
                // without animation, and only a faded-in bitmap is kept in avatar.
                if (hadNoDrawable)
                {
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(700);
                    anim.setInterpolator(new DecelerateInterpolator());
                    avatarImageView.startAnimation(anim);
                    avatar = bitmap;
                }
            }
        }
    }
}
