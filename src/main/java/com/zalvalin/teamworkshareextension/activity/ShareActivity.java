/*
 * Runs a share-target screen: it reads an incoming send intent, previews the shared files or link,
 * lets the user pick a project and people, then posts the share. onCreate first requires a
 * logged-in user, restores the last project (or opens the project picker), plays the enter
 * animation and only then parses the intent. The picker activities report back through
 * onActivityResult, which updates the selected project and people ids that upload() later reads.
 * Link shares go to the API client and wait for its reply, while file shares are handed to
 * UploadService and the screen closes at once.
 */
package com.zalvalin.teamworkshareextension.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.FileIcons;
import com.zalvalin.teamworkshareextension.service.UploadService;
import com.zalvalin.teamworkshareextension.util.BitmapHelper;
import com.zalvalin.teamworkshareextension.util.FileHelper;
import com.zalvalin.teamworkshareextension.util.MobileHelper;

import java.io.IOException;
import java.util.ArrayList;

import net.sollero.api.TwApiClient;
import net.sollero.api.model.Link;
import net.sollero.api.model.Project;
import net.sollero.api.model.fileupload.FileToUpload;
import net.sollero.api.request.CreateSingleLinkRequest;
import net.sollero.api.response.TwResponse;
import net.sollero.api.util.AnimationUtil;

public class ShareActivity extends AppCompatActivity {

    /**
     * Header previews wider than this many pixels are scaled down to this width before display.
     */
    private static final int MAX_HEADER_IMAGE_WIDTH = 640;

    /**
     * Preference keys that remember the last chosen project together with the API domain it
     * belongs to, so a project id is only reused against the same domain.
     */
    private static final String KEY_LAST_INSTALLATION = "LAST_INSTALLATION";
    private static final String KEY_LAST_PROJECT_ID = "LAST_PROJECT_ID";
    private static final String KEY_LAST_PROJECT_NAME = "LAST_PROJECT_NAME";


    private Button mCancelButton;
    private Button mShareButton;
    private TextView mPeopleLabel;
    private TextView mProjectLabel;
    private ViewGroup mContainerView;
    private FrameLayout mScrim;
    private ImageView mThumbnailView;
    private TextView mTitleLabel;
    private TextView mDescriptionTextView;

    /**
     * Chooses the branch taken by upload(): true only when the send intent carried text and no
     * stream.
     */
    private boolean mIsLink;
    private String mLinkUrl;
    /**
     * An empty string means no project is selected; the share button's enabled state after a
     * picker returns is derived from this being non-empty.
     */
    private String mSelectedProjectId;
    private ArrayList<Uri> mFileUris;
    private String[] mSelectedPeopleIds;
    /**
     * Set only for image shares, so it is passed to UploadService as null for videos, other files
     * and links.
     */
    private Uri mBitmapUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppcHelper.getResource("layout.share_layout"));
        // Fills the shared extension-to-icon map that the file-type icon is looked up in.
        new FileIcons();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // getActiveUser signals a missing login by throwing; returning here skips all view wiring
        // and intent handling.
        try {
            MobileHelper.getActiveUser(this);
        } catch (MobileHelper.UserAuthException e) {
            Toast.makeText(this, "Please log in using the app.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mProjectLabel = findViewById(AppcHelper.getResource("id.project_label"));
        mPeopleLabel = findViewById(AppcHelper.getResource("id.people_label"));
        mThumbnailView = findViewById(AppcHelper.getResource("id.thumbnail"));
        mScrim = findViewById(AppcHelper.getResource("id.scrim"));
        mDescriptionTextView = findViewById(AppcHelper.getResource("id.description"));
        mTitleLabel = findViewById(AppcHelper.getResource("id.title"));
        mContainerView = findViewById(AppcHelper.getResource("id.container_view"));

        mCancelButton = findViewById(AppcHelper.getResource("id.cancel_button"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelButton.setEnabled(false);
                onFinish(true);
            }
        });
        mShareButton = findViewById(AppcHelper.getResource("id.share_button"));
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        // Starts as an empty array rather than null so the people picker and the link request
        // always receive an array.
        mSelectedPeopleIds = new String[0];
        mIsLink = false;

        View projectContainer = findViewById(AppcHelper.getResource("id.project_container"));
        projectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProjectsClicked();
            }
        });

        View peopleContainer = findViewById(AppcHelper.getResource("id.people_container"));
        peopleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPeopleClicked();
            }
        });

        // getLastProject may already launch the project picker; the shared content is still parsed
        // right after, and the picker's choice arrives later through onActivityResult.
        getLastProject();
        startEnterAnimation();
        handleShareIntent(getIntent());
    }

    /**
     * Restores the saved project only if it was saved for the current domain. For example, with a
     * saved domain equal to the client's domain and a non-empty id, the label shows the saved name
     * (or "None" if none was stored); otherwise the id is cleared, the current domain is recorded,
     * and the user is sent to pick a project.
     */
    private void getLastProject() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lastUsedInstallation = prefs.getString(KEY_LAST_INSTALLATION, "");

        mSelectedProjectId = prefs.getString(KEY_LAST_PROJECT_ID, "");

        if (isCurrentInstallation(lastUsedInstallation) && mSelectedProjectId.length() > 0) {
            mProjectLabel.setText(prefs.getString(KEY_LAST_PROJECT_NAME, "None"));
        } else {
            // clear saved projectid
            mSelectedProjectId = "";

            prefs.edit()
                    .putString(KEY_LAST_INSTALLATION, TwApiClient.getInstance().getDomain())
                    .putString(KEY_LAST_PROJECT_ID, "")
                    .apply();

            showProjectPickerActivity();
        }
    }

    /**
     * Compares the stored domain string with the API client's current domain.
     */
    private boolean isCurrentInstallation(String installation) {
        return installation.equals(TwApiClient.getInstance().getDomain());
    }

    private void showProjectPickerActivity() {
        Intent intent = new Intent(this, ProjectPickerActivity.class);

        // if we have already selected a project pass in the ID
        if (mSelectedProjectId.length() > 0) {
            intent.putExtra(ProjectPickerActivity.EXTRAS_PROJECT_ID, mSelectedProjectId);
        }

        // Both pickers use request code 0; onActivityResult tells them apart by which extra the
        // result carries.
        startActivityForResult(intent, 0);
    }

    private void showPeoplePickerActivity() {
        Intent intent = new Intent(this, PeoplePickerActivity.class);
        // The current people ids are passed in so the picker can show them as preselected for that
        // project.
        intent.putExtra(PeoplePickerActivity.EXTRAS_PROJECT_ID, mSelectedProjectId);
        intent.putExtra(PeoplePickerActivity.EXTRAS_PEOPLE_IDS, mSelectedPeopleIds);
        startActivityForResult(intent, 0);
    }

    private void startEnterAnimation() {
        // The scrim fade-in runs as the reveal's callback, so it follows the container reveal.
        AnimationUtil.circularReveal(mContainerView, new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
                fadeInAnimation.setDuration(700);
                mScrim.startAnimation(fadeInAnimation);
            }
        });
    }

    private void handleShareIntent(Intent intent) {
        if (intent == null) {
            onFinish(false);
        }

        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();

        Log.d("tw", ">>>> New Share: ");
        Log.d("tw", "action: " + action);
        Log.d("tw", "type: " + type);
        Log.d("tw", "scheme: " + scheme);

        // With ACTION_SEND a stream extra takes priority over text; only a text-only send is
        // treated as a link.
        if (Intent.ACTION_SEND.equals(action)) {
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                mFileUris = new ArrayList<>();
                mFileUris.add(uri);

                handleUris(type, mFileUris);
            } else if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                mIsLink = true;
                mLinkUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                mTitleLabel.setText(mLinkUrl);
                // In link mode the description field becomes the link title, which uploadLink
                // falls back to the URL when left empty.
                mDescriptionTextView.setHint(AppcHelper.getResource("string.link_title_hint"));
                setFiletypeIcon(AppcHelper.getResource("drawable.ic_link_white_36dp"));
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // For multiple sends the whole stream list from the intent becomes the file list.
            mFileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            handleUris(type, mFileUris);
        } else {
            onFinish(false);
        }
    }

    private void setTitleLabel(String label) {
        mTitleLabel.setText(label);
    }

    /**
     * An id of -1 hides the icon container; any other id shows it, and only ids above -1 are set
     * as the image.
     */
    private void setFiletypeIcon(int id) {
        findViewById(AppcHelper.getResource("id.filetype_icon_container"))
                .setVisibility(id == -1 ? View.GONE : View.VISIBLE);

        ImageView fileiconView = findViewById(AppcHelper.getResource("id.filetype_icon"));
        if (id > -1) {
            fileiconView.setImageResource(id);
        }
    }

    /**
     * Handles the media Uris depending on the intent and mime-type
     */
    private void handleUris(String type, ArrayList<Uri> uris) {
        // Only the first URI drives the preview and the title lookup, while the full list is kept
        // for upload.
        final Uri fileUri = uris.get(0);
        mFileUris = uris;

        final int numFiles = uris.size();

        if (numFiles == 1) { // single file
            // The last path segment is shown at once and is replaced when the resolved display
            // name arrives; a null or empty resolved name is ignored, so the path segment stays.
            onFileNameUpdated(fileUri.getLastPathSegment());

            FileHelper.getFileNameFromUri(getContentResolver(), fileUri, new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String fileName) {
                    onFileNameUpdated(fileName);
                }
            });

        } else { // multiple files
            // For example, three URIs give the title "3 files".
            onFileNameUpdated(String.format("%d files", uris.size()));
        }

        if (type.contains("image")) { // image

            // Images replace the file-type icon with the header picture.
            setFiletypeIcon(-1);

            // Posting defers the full bitmap decode until after the current onCreate pass returns,
            // so the screen is laid out first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mBitmapUri = fileUri;

                        Bitmap headerImage = MediaStore.Images.Media
                                .getBitmap(getContentResolver(), fileUri);

                        // For example, a 1920 px wide image is resized to 640 px wide, while a 500
                        // px wide one is shown as decoded.
                        if (headerImage.getWidth() > MAX_HEADER_IMAGE_WIDTH) {
                            headerImage = BitmapHelper.resizeBitmapToWidth(headerImage, MAX_HEADER_IMAGE_WIDTH);
                        }

                        setHeaderImage(headerImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("video")) {
            FileHelper.resolveMediaUri(getContentResolver(), fileUri, new FutureCallback<Uri>()
            {
                @Override
                public void onCompleted(Exception e, Uri file) {
                    // A video with no file path keeps the file-type icon, as a null thumbnail does.
                    if (e != null) {
                        return;
                    }
                    // The video thumbnail is built from the resolved file path at the mini size;
                    // setHeaderImage ignores a null result.
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                    setHeaderImage(thumbnail);
                }
            });
        }
    }

    private void onFileNameUpdated(String fileName) {
        // Guards both the immediate path segment and the asynchronous lookup result.
        if ((fileName == null) || (fileName.length() == 0)) {
            return;
        }

        setFiletypeIcon(FileIcons.getIconForFilePath(fileName));
        setTitleLabel(fileName);
    }

    private void setHeaderImage(final Bitmap thumb) {
        if (thumb != null) {
            // Posting to the main looper lets this be called from callbacks whose thread is not
            // known, since views may only be touched on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                    anim.setDuration(700);
                    anim.setInterpolator(new DecelerateInterpolator());
                    // The fade starts before the bitmap is set, so the new image appears through
                    // the animation.
                    mThumbnailView.startAnimation(anim);

                    mThumbnailView.setImageBitmap(thumb);
                }
            });
        }
    }

    /**
     * Clears the people selection first because people ids are chosen per project; the new id and
     * name are saved so the next share can restore them.
     */
    public void onProjectChanged(Project project) {
        onPeopleSelectedChanged(new String[0]);
        mSelectedProjectId = project.getId();
        mProjectLabel.setText(project.getName());

        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString(KEY_LAST_PROJECT_ID, project.getId())
                .putString(KEY_LAST_PROJECT_NAME, project.getName())
                .apply();
    }

    public void onPeopleSelectedChanged(String[] ids) {
        mSelectedPeopleIds = ids;
        // For example, 1 id gives "1 person", while 0 or 3 ids give "0 people" and "3 people".
        mPeopleLabel.setText("" + ids.length + (ids.length == 1 ? " person" : " people"));
    }

    private void onProjectsClicked() {
        showProjectPickerActivity();
    }

    private void onPeopleClicked() {
        showPeoplePickerActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A project result and a people result are told apart by their extras, and the project
        // extra is checked first.
        if (resultCode == RESULT_OK) {
            if (data.hasExtra(ProjectPickerActivity.EXTRAS_PROJECT)) {
                Project project = data.getParcelableExtra(ProjectPickerActivity.EXTRAS_PROJECT);
                onProjectChanged(project);
            } else if (data.hasExtra(PeoplePickerActivity.EXTRAS_PEOPLE_IDS)) {
                String[] selectedIds = data.getStringArrayExtra(PeoplePickerActivity.EXTRAS_PEOPLE_IDS);
                onPeopleSelectedChanged(selectedIds);
            }

            // The share button is enabled only once a project id is set, whatever the picker
            // returned.
            mShareButton.setEnabled(mSelectedProjectId.length() > 0);
        } else {
            mShareButton.setEnabled(mSelectedProjectId.length() > 0);
        }
    }

    public void upload() {
        if (mIsLink) {
            uploadLink();
        } else {
            uploadFiles();
        }
    }

    private void uploadLink() {
        String linkTitle = mDescriptionTextView.getText().toString();
        // An empty title falls back to the URL, so the link always has a name.
        if (linkTitle.length() <= 0) {
            linkTitle = mLinkUrl;
        }

        Log.d("tw", "Uploading link: " + mLinkUrl);

        Link link = new Link();
        link.setName(linkTitle);
        link.setDescription("");
        link.setPrivate("0");
        link.setCode(mLinkUrl);
        link.setWidth("800");
        link.setHeight("600");
        link.setPeopleToNotify(mSelectedPeopleIds);
        link.setOpenInNewWindow("1");

        // The non-cancelable dialog blocks further input until the API replies.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Creating link");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        mShareButton.setEnabled(false);

        TwApiClient.getInstance().createSingleLinkForProject(
                this,
                mSelectedProjectId,
                link,
                new FutureCallback<TwResponse<CreateSingleLinkRequest>>() {

                    @Override
                    public void onCompleted(Exception e, TwResponse<CreateSingleLinkRequest> response) {
                        // The button is re-enabled on both outcomes; on error the screen stays
                        // open so the user can retry, on success it closes with the exit
                        // animation.
                        dialog.dismiss();
                        mShareButton.setEnabled(true);
                        if (e != null) {
                            Toast.makeText(ShareActivity.this, "Error adding link, please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ShareActivity.this, "Link saved", Toast.LENGTH_SHORT).show();
                            onFinish(true);
                        }
                    }
                });
    }

    private void onFinish(boolean animate) {
        // The circular hide is used only when animating on Lollipop or later; otherwise the
        // activity finishes immediately.
        if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AnimationUtil.circularHide(
                    mContainerView,
                    (int) mShareButton.getPivotX(),
                    (int) mShareButton.getPivotY(),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The scrim is hidden before finish so it does not linger over the
                            // closing screen.
                            mScrim.setAlpha(0f);
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * A single FileToUpload carries the description, visibility and people to notify, and is
     * passed along with the whole URI list.
     */
    private void uploadFiles() {
        String description = mDescriptionTextView.getText().toString();
        FileToUpload fileToUpload = new FileToUpload();
        fileToUpload.setPrivate(FileToUpload.PUBLIC);
        fileToUpload.setName("android-image.png");
        fileToUpload.setDescription(description);
        fileToUpload.setPeopleToNotify(mSelectedPeopleIds);

        // Disabled as for a link, so a second tap during the exit animation uploads nothing again.
        mShareButton.setEnabled(false);
        // The upload continues in the service, so the screen does not wait for it or report its
        // result.
        UploadService.uploadFiles(
                this,
                mFileUris,
                mSelectedProjectId,
                fileToUpload,
                mBitmapUri);
        // Closing right after the hand-off means upload errors are not shown on this screen.
        onFinish(true);
    }
}
