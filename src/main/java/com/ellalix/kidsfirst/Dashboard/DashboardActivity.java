/*
 * Runs the main screen of the app. A bottom bar swaps fragments inside frameLayout, marks the
 * tapped icon in red and plays a male or female voice clip chosen by the stored voice type. A side
 * list slides in to open categories, favorites, search, settings or help. Two fields are shared by
 * every handler: `selected` names the current tab, and checkSelected uses it to restore the icons;
 * `isListHidden` tracks whether the side list is shown. The presenter is created with this
 * activity as its view, and its callbacks store the token, subscription state and page titles and
 * URLs in shared preferences, where later intents and checks read them.
 */
package com.ellalix.kidsfirst.Dashboard;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Categories.CategoriesFragment;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Download.DownloadFragment;
import com.ellalix.kidsfirst.HomeFragment.HomeFragment;
import com.ellalix.kidsfirst.LockActivity;
import com.ellalix.kidsfirst.LockOneActivity;
import com.ellalix.kidsfirst.Music.MusicFragment;
import com.ellalix.kidsfirst.PagesActivity;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Search.SearchDialogActivity;

/**
 * DashboardActivity is the main control area of the application. It hosts the
 * fragments that are shown on demand from the bottom bar:
 * 1. Playlist
 * 2. Categories
 * 3. Download
 * and a side list with categories, favorites, search, settings and help.
 * <p>
 * Implements {@link DashboardContract.View}.
 */
public class DashboardActivity extends AppCompatActivity implements DashboardContract.View {

    /**
     * These are Bind Components of Layout in this Parent activity. As follows:
     * Bottom layout
     * Background layout
     * List layout
     * <p>
     * category = Categories component in bottom layout.
     * playlist = Playlist component in bottom layout.
     * download = Download component in bottom layout.
     * home = Home component in bottom layout/
     * background = Background layout
     * bg = color set background
     * list = side list of options
     * frameLayout = view holder of fragment for dashboard nevigation
     */
    @BindView(R.id.category)
    ImageView category;
    @BindView(R.id.playlist)
    ImageView playlist;
    @BindView(R.id.download)
    ImageView download;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.background)
    CoordinatorLayout background;
    @BindView(R.id.bg)
    RelativeLayout bg;
    /**
     * Shown by showTimerView and hidden by hideTimerView, which also runs when a countdown from
     * showTimer finishes.
     */
    @BindView(R.id.timeView)
    LinearLayout timerView;
    @BindView(R.id.left_drawer)
    ListView list;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.layout)
    LinearLayout tabLayout;
    @BindView(R.id.actionBtn)
    Button actionBtn;
    @BindView(R.id.progressbar)
    RelativeLayout progressbarLayout;
    /**
     * Set visible when the agree dialog's No button is pressed and gone when its Yes button is
     * pressed.
     */
    @BindView(R.id.disable_layout)
    RelativeLayout disable_layout;
    /**
     * True while the side list is off screen. Category taps set it to false; listVisibilityCheck
     * and selectPosition set it back to true as they start closing the list.
     */
    boolean isListHidden = true;
    /**
     * Holds the player from the most recent playMedia call. Each new clip overwrites this
     * reference, so onDestroy can release only the last one.
     */
    MediaPlayer player;
    /** The countdown of the last resume; cancelled by the next one and at destroy. */
    private CountDownTimer countDown;
    /**
     * One of "Home", "PlayList", "Download" or "Categories". showFragment and checkSelected match
     * it with contains. Because checkSelected has no "Categories" branch, restoring with that
     * value leaves the icons as they are.
     */
    private String selected = "Home";
    /**
     * Log tag used when showFragment keeps the fragment that is already shown.
     */
    private String Tag = "tagError";
    /**
     * Set on each showFragment call to whatever fragment frameLayout held before any replacement.
     */
    Fragment currentFragment;
    /**
     * The three animations are loaded once in onCreate and shared by every click handler, so they
     * must exist before any listener can fire.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeOut;
    DashBoardPresenter mPresenter;
    private Boolean isExist = false;
    String mApiKey = "YOUR_API_KEY";
    /**
     * Read from preferences in onStart with an empty default. Any value other than "male" selects
     * the female clips.
     */
    private String voiceType;
    /**
     * Copy of the agree_terms preference, defaulting to "no". It is refreshed in onCreate,
     * onBackPressed and onFloatingButtonClick.
     */
    String agree_string = "no";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.getPrefs(this).getString("lock", "");
        agree_string = Constants.getPrefs(this).getString("agree_terms", "no");
        // Runs before the layout is set; when Constants.isOnline reports no connection,
        // Constants.showDialog is shown.
        checkInternetConnection();
        try {
            UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            uiManager.getCurrentModeType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_home);
        mPresenter = new DashBoardPresenter(this);
        // ButterKnife.bind looks up each @BindView id in the inflated layout, so it must follow
        // setContentView. Until it runs, every bound field is null and the click handlers would
        // throw.
        ButterKnife.bind(this);
        // The device's ANDROID_ID is sent with the fixed name "kidsfirst"; a successful response
        // comes back through saveResponseToPrefs, which stores the token.
        String deviceID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mPresenter.authenticateDevice(deviceID, "kidsfirst");
        // slideInAnimation is started on both background and list when the side list opens, so one
        // instance serves both views.
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slidein);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slideout);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The countdown is cancelled as well, so onTick no longer writes to mTime after the
            // activity is gone.
            if (player != null) {
                player.release();
            }
            if (countDown != null) {
                countDown.cancel();
            }
            // These are the same three writes as the exit dialog's Yes button, so cached category
            // and featured data and the delete flag are reset whichever way the screen ends. The
            // surrounding catch keeps a failing write from escaping onDestroy.
            Constants.getPrefs(this).edit().putString(Constants.CATEGORYDATA, "").apply();
            Constants.getPrefs(this).edit().putString("featuredata", "").apply();
            Constants.getPrefs(this).edit().putString(Constants.DELETEVIDEO, "false").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the voice type and sets up the click listeners of the bottom bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, so a voice type changed on another screen takes effect when the
        // user returns here.
        voiceType = Constants.getPrefs(this).getString(Constants.VOICE_TYPE, "");
        // setOnClickListener replaces any earlier listener, so calling onStart again never stacks
        // duplicate handlers.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The side list is closed first. `selected` is set before showFragment because
                // showFragment compares the tab name with the fragment already shown. Re-tapping
                // Home keeps the current HomeFragment but still resets the icons and replays the
                // clip.
                listVisibilityCheck();
                selected = "Home";
                showFragment(new HomeFragment(), selected);
                homeSettingDisplay();
                if (voiceType.equals("male")) {
                    playMedia(R.raw.male_home);
                } else {
                    playMedia(R.raw.female_home);
                }
            }
        });
        playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listVisibilityCheck();
                selected = "PlayList";
                showFragment(new MusicFragment(), selected);
                playListSettingDisplay();
                if (voiceType.equals("male")) {
                    playMedia(R.raw.male_playlist);
                } else {
                    playMedia(R.raw.female_playlist);
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listVisibilityCheck();
                selected = "Download";
                showFragment(new DownloadFragment(), selected);
                downloadSettingsDisplay();
                if (voiceType.equals("male")) {
                    playMedia(R.raw.male_downloads);
                } else {
                    playMedia(R.raw.female_downloads);
                }
            }
        });
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category icon turns red before the branch. In the else branch, checkSelected
                // then repaints the icon of the previous tab unless that tab is "Categories".
                categorySettingDisplay();
                // When the list is hidden, this branch slides it in
                // and fills it. The else branch closes it and restores the icon of the previously
                // selected tab.
                if (isListHidden) {
                    isListHidden = false;
                    // bg becomes visible together with the list. It is hidden again by fadeOut in
                    // selectPosition or at the end of the slide-out in listVisibilityCheck.
                    bg.setVisibility(View.VISIBLE);
                    background.startAnimation(slideInAnimation);
                    background.setVisibility(View.VISIBLE);
                    list.startAnimation(slideInAnimation);
                    // The adapter and its item listener are rebuilt each time the list opens.
                    listView();
                    list.setVisibility(View.VISIBLE);
                } else {
                    listVisibilityCheck();
                    checkSelected(selected);
                }
            }
        });
    }

    /**
     * Handles back click press
     */
    @Override
    public void onBackPressed() {
        agree_string = Constants.getPrefs(this).getString("agree_terms", "no");
        // The fragment in frameLayout decides what Back does. CategoriesFragment is replaced by a
        // new HomeFragment, with no back stack entry. HomeFragment, MusicFragment and
        // DownloadFragment open the exit dialog. With any other fragment, or none, nothing
        // happens, because super.onBackPressed is never called.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof CategoriesFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout, new HomeFragment());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
            selected = "Home";
            homeSettingDisplay();
        }
        if (fragment instanceof HomeFragment) {
                showExitDialog(this);
        }
        if (fragment instanceof MusicFragment) {
            showExitDialog(this);
        }
        if (fragment instanceof DownloadFragment) {
            showExitDialog(this);
        }
    }

    /**
     * Shows exit dialog
     *
     * @param activity
     */
    public void showExitDialog(final Activity activity) {
        try {
            // The dialog is not cancelable, so only its two buttons close it. Any exception while
            // building it is logged and no dialog appears.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.exit_dialog);
            TextView message = dialog.findViewById(R.id.message);
            message.setText(R.string.leaving_soon);
            Button btnYes = dialog.findViewById(R.id.btn_yes);
            Button btnNo = dialog.findViewById(R.id.btn_No);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The catch also calls finish, so the screen still closes if a preference
                        // write throws.
                        Constants.getPrefs(DashboardActivity.this).edit().putString(Constants.CATEGORYDATA, "").apply();
                        Constants.getPrefs(DashboardActivity.this).edit().putString("featuredata", "").apply();
                        Constants.getPrefs(DashboardActivity.this).edit().putString(Constants.DELETEVIDEO, "false").apply();
                    } catch (Exception e) {
                        finish();
                    }
                    finish();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No only dismisses the dialog; the current fragment stays.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Shows agree dialog
     *
     * @param activity
     */
    public void showAgreeDialog(final Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.agree_dialog);
            TextView message = dialog.findViewById(R.id.message);
            Button btnYes = dialog.findViewById(R.id.btn_yes);
            Button btnNo = dialog.findViewById(R.id.btn_No);

            try {
                // Two ClickableSpans are set on fixed character ranges of the i_agree_string text.
                // Those ranges must lie within the string in every translation. Otherwise setSpan
                // throws, the inner catch logs it, and message keeps the layout's own text without
                // links.
                SpannableString ss = new SpannableString(getResources().getString(R.string.i_agree_string));
                ClickableSpan clickableSpanTwo = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // The first link opens PagesActivity with the info title and URL saved by
                        // saveInfoPage; both are empty strings if nothing was saved yet.
                        Intent play = new Intent(DashboardActivity.this, PagesActivity.class);
                        play.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        play.putExtra("title", getPrefsValue("title_info"));
                        play.putExtra("url", getPrefsValue("url_info"));
                        startActivity(play);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        // Each link is drawn red with no underline; the second span does the same.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // set to false to remove underline
                        ds.setColor(Color.RED); //link color
                    }
                };
                ClickableSpan clickableSpanThree = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // The second link only reports the tap to the presenter.
                        mPresenter.setPrivacyClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        super.updateDrawState(ds);
                        ds.setColor(Color.RED);
                        ds.setUnderlineText(false);
                    }
                };
                ss.setSpan(clickableSpanTwo, 120, 138, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(clickableSpanThree, 143, 158, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setText(ss);
                // LinkMovementMethod lets the spans receive taps. The transparent highlight color
                // hides the pressed background on the links.
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setHighlightColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes stores "yes" under agree_terms and hides disable_layout; No stores "no"
                    // and shows it. In both cases the dialog is dismissed first.
                    dialog.dismiss();
                    SharedPreferences.Editor prefs = Constants.getPrefs(DashboardActivity.this).edit();
                    prefs.putString("agree_terms", "yes");
                    prefs.apply();
                    disable_layout.setVisibility(View.GONE);
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SharedPreferences.Editor prefs = Constants.getPrefs(DashboardActivity.this).edit();
                    prefs.putString("agree_terms", "no");
                    prefs.apply();
                    disable_layout.setVisibility(View.VISIBLE);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the side list with its options and handles their clicks
     */
    private void listView() {
        // Five entries in a fixed order. Their positions 0 to 4 are the cases of selectPosition,
        // so reordering them here means changing that switch as well.
        ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[5];
        drawerItem[0] = new ObjectDrawerItem(R.mipmap.cat, "Categories");
        drawerItem[1] = new ObjectDrawerItem(R.mipmap.fav, "Favorites");
        drawerItem[2] = new ObjectDrawerItem(R.mipmap.search, "Search");
        drawerItem[3] = new ObjectDrawerItem(R.mipmap.settings, "Settings");
        drawerItem[4] = new ObjectDrawerItem(R.mipmap.help, "Help");
        DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, R.layout.listview_item_row, drawerItem);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A 500 ms Tada bounce plays on the tapped row, and the action runs in
                // onAnimationEnd, so it waits for the bounce to finish.
                YoYo.with(Techniques.Tada)
                        .duration(500)
                        .repeat(0)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            // Each tap gets a new listener with its own count, starting at 0. Only
                            // position 1 queries the database, at animation start. If the query
                            // throws, the count stays 0 and selectPosition shows the no-favorites
                            // dialog.
                            long fav_count = 0;

                            @Override
                            public void onAnimationStart(Animator animator) {
                                if (position == 1) {
                                    try {
                                        fav_count = Constants.Databasequery(DashboardActivity.this).getFavoritesCount();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                selectPosition(position, fav_count);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .playOn(view);
            }
        });
    }

    /**
     * Controls actions of list items
     *
     * @param position
     * @param fav_count
     */
    private void selectPosition(int position, long fav_count) {
        // Cases 0 to 3 close an open list with slideOut on background and fadeOut on bg, setting
        // both invisible right away. Case 4 leaves the list as it is.
        switch (position) {
            case 0:
                if (!isListHidden) {
                    isListHidden = true;
                    background.startAnimation(slideOutAnimation);
                    background.setVisibility(View.INVISIBLE);
                    bg.startAnimation(fadeOut);
                    bg.setVisibility(View.INVISIBLE);
                }
                // Tagging the tab as "Categories" means later calls to checkSelected leave the
                // icons untouched, because that method has no branch for it.
                selected = "Categories";
                if (voiceType.equals("male")) {
                    playMedia(R.raw.male_categories);
                } else {
                    playMedia(R.raw.female_categories);
                }
                showFragment(new CategoriesFragment(), selected);
                return;
            case 1:
                if (!isListHidden) {
                    isListHidden = true;
                    background.startAnimation(slideOutAnimation);
                    background.setVisibility(View.INVISIBLE);
                    bg.startAnimation(fadeOut);
                    bg.setVisibility(View.INVISIBLE);
                }
                if (voiceType.equals("male")) {
                    playMedia(R.raw.male_favorites);
                } else {
                    playMedia(R.raw.female_favourite);
                }
                // A count of 3, for example, opens VideoPlayerActivity with intent_type
                // "favorite". A count of 0, including when the query failed, shows showDialog
                // instead.
                if (fav_count > 0) {
                    Intent favPlayer = new Intent(DashboardActivity.this, VideoPlayerActivity.class);
                    favPlayer.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    favPlayer.putExtra("intent_type", "favorite");
                    startActivity(favPlayer);
                } else {
                    showDialog();
                }
                return;
            case 2:
                if (!isListHidden) {
                    isListHidden = true;
                    background.startAnimation(slideOutAnimation);
                    background.setVisibility(View.INVISIBLE);
                    bg.startAnimation(fadeOut);
                    bg.setVisibility(View.INVISIBLE);
                }
                ShowSearchDialog();
                return;
            case 3:
                if (!isListHidden) {
                    isListHidden = true;
                    background.startAnimation(slideOutAnimation);
                    background.setVisibility(View.INVISIBLE);
                    bg.startAnimation(fadeOut);
                    bg.setVisibility(View.INVISIBLE);
                }
                // The open_settings flag is written as "yes" before LockActivity starts. apply
                // updates the in-memory preferences at once, so a later read in the same process
                // sees it.
                SharedPreferences.Editor edit = Constants.getPrefs(this).edit();
                edit.putString("open_settings", "yes");
                edit.apply();
                Intent setting = new Intent(DashboardActivity.this, LockActivity.class);
                setting.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(setting);
                return;
            case 4:
                // Help opens PagesActivity with the title and URL stored by saveHelpPage; both are
                // empty strings until the presenter has saved them.
                Intent play = new Intent(DashboardActivity.this, PagesActivity.class);
                play.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                play.putExtra("title", getPrefsValue("title_help"));
                play.putExtra("url", getPrefsValue("url_help"));
                startActivity(play);
                return;
        }
    }

    /**
     * Search button click action
     */
    private void ShowSearchDialog() {
        // Plays the search voice clip and opens SearchDialogActivity as single-top, the same steps
        // the floating button performs at its start and end.
        if (voiceType.equals("male")) {
            playMedia(R.raw.male_search);
        } else {
            playMedia(R.raw.female_search);
        }
        Intent mIntent = new Intent(this, SearchDialogActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
    }

    /**
     * Plays the given raw audio resource
     *
     * @param resid
     */
    private void playMedia(int resid) {
        // The previous player is not stopped here. It keeps playing until its own completion
        // listener releases it.
        player = MediaPlayer.create(this, resid);
        // MediaPlayer.create returns null when the resource cannot be prepared. In that case no
        // sound plays and player is left null. Each player is released when its clip has played.
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    /**
     * Shows a dialog telling that there are no favorites
     */
    private void showDialog() {
        // Not cancelable, so only btn_yes closes the dialog that shows the no_fav text.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.limt_over_dialog);
        TextView message = dialog.findViewById(R.id.message);
        message.setText(R.string.no_fav);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Slides the side list out and hides its background when it is shown
     */
    private void listVisibilityCheck() {
        // Acts only while the list is shown. The flag flips at once, so a second tap during the
        // slide-out does nothing. Visibility changes only in onAnimationEnd, so the views stay
        // visible while they slide.
        if (isListHidden == false) {
            isListHidden = true;
            background.startAnimation(slideOutAnimation);
            // setAnimationListener replaces any earlier listener on the shared slideOutAnimation.
            // Because the listener stays attached, slide-outs started later from selectPosition
            // also hide both views when they end.
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    background.setVisibility(View.INVISIBLE);
                    bg.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * method to show corresponding fragment on clicking bottom icon
     */
    private void showFragment(Fragment fragment, String tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If the requested tab matches the type of the fragment already shown, only a log line is
        // written and that instance is kept. For example, tapping Home over a HomeFragment keeps
        // it, while tapping PlayList over it replaces it with the given MusicFragment.
        currentFragment = fragmentManager.findFragmentById(R.id.frameLayout);
        if (tab.contains("Home") && currentFragment instanceof HomeFragment) {
            Log.e(Tag, "Home");
        } else if (tab.contains("PlayList") && currentFragment instanceof MusicFragment) {
            Log.e(Tag, "PlayList");
        } else if (tab.contains("Download") && currentFragment instanceof DownloadFragment) {
            Log.e(Tag, "Download");
        } else if (tab.contains("Categories") && currentFragment instanceof CategoriesFragment) {
            Log.e(Tag, "Categories");
        } else {
            transaction.replace(R.id.frameLayout, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // commitAllowingStateLoss does not throw when called after the state has been saved,
            // as can happen from onRestart or presenter callbacks. A transaction made then may be
            // lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Remove the previous selected app icon and selected focused icon
     */
    private void downloadSettingsDisplay() {
        // Each of the four display methods sets all four icons, so exactly one is red. Only the
        // Download version hides actionBtn; the others show it.
        home.setImageResource(R.mipmap.ic_home);
        category.setImageResource(R.mipmap.ic_cat);
        playlist.setImageResource(R.mipmap.ic_play);
        download.setImageResource(R.mipmap.ic_download_red);
        actionBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Remove the previous selected app icon and selected focused icon
     */
    private void playListSettingDisplay() {
        home.setImageResource(R.mipmap.ic_home);
        category.setImageResource(R.mipmap.ic_cat);
        playlist.setImageResource(R.mipmap.ic_play_red);
        download.setImageResource(R.mipmap.ic_download);
        actionBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Remove the previous selected app icon and selected focused icon
     */
    private void homeSettingDisplay() {
        home.setImageResource(R.mipmap.ic_home_red);
        category.setImageResource(R.mipmap.ic_cat);
        playlist.setImageResource(R.mipmap.ic_play);
        download.setImageResource(R.mipmap.ic_download);
        actionBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Remove the previous selected app icon and selected focused icon
     */
    private void categorySettingDisplay() {
        home.setImageResource(R.mipmap.ic_home);
        category.setImageResource(R.mipmap.ic_cat_red);
        playlist.setImageResource(R.mipmap.ic_play);
        download.setImageResource(R.mipmap.ic_download);
        actionBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Check previous selected icon in the bottom fragment and displays the
     * corresponding layout visiible in the center fragment lauout
     *
     * @param tab
     */
    private void checkSelected(String tab) {
        // Matched with contains in the order Home, PlayList, Download. A value of "Categories"
        // falls through without changing any icon.
        if (tab.contains("Home")) {
            homeSettingDisplay();
        } else if (tab.contains("PlayList")) {
            playListSettingDisplay();
        } else if (tab.contains("Download")) {
            downloadSettingsDisplay();
        }
    }

    /**
     * Floating button: plays the search voice, closes the side list and
     * opens the search dialog.
     */
    @OnClick(R.id.actionBtn)
    void onFloatingButtonClick() {
        agree_string = Constants.getPrefs(this).getString("agree_terms", "no");
        // Voice, list closing and icon restore run when the bounce starts. SearchDialogActivity
        // opens only when the 500 ms animation ends.
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_search);
                        } else {
                            playMedia(R.raw.female_search);
                        }
                        listVisibilityCheck();
                        checkSelected(selected);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intent mIntent = new Intent(DashboardActivity.this, SearchDialogActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(actionBtn);

    }

    /**
     * Handles the remaining time and checks the subscription when a token is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Icons are restored before the presenter calls. If anything in the block throws, the
            // catch restores them again.
            checkSelected(selected);
            mPresenter.handleRemainingTime();
            String token = Constants.getPrefs(this).getString("token", "");
            // The subscription check needs a stored token. On a first run there is none yet, so
            // the check happens in saveResponseToPrefs after authentication instead.
            if (!token.isEmpty()) {
                mPresenter.checkSubscription();
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkSelected(selected);
        }
    }

    /**
     * Background click dismisses the side list and restores the selected icon.
     */
    @OnClick(R.id.background)
    void onBackGroundClick() {
        // Tapping outside the list closes it and repaints the icon of the tab that was selected.
        listVisibilityCheck();
        checkSelected(selected);
    }

    /**
     * Restores the selected tab and opens the lock screen when a lock is set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkSelected(selected);
        actionBtn.setVisibility(View.VISIBLE);
        // A new HomeFragment is placed only when the shown fragment does not match `selected`. For
        // example, with selected "Download" and a DownloadFragment shown, the fragment is kept.
        showFragment(new HomeFragment(), selected);
                /**
                 * check the lock settings are empty or set in preferences
                 * when lock are set goto
                 * LockOneActivity to unlock settings.
                 */
                String strLock = Constants.getPrefs(this).getString("lock", "");

                try {
                    // equalsIgnoreCase means "YES" also counts as set. With a lock, the floating
                    // button is hidden and LockOneActivity starts; otherwise the button is shown
                    // and showFragment runs again.
                    if (strLock.equalsIgnoreCase("yes")) {
                        actionBtn.setVisibility(View.GONE);
                        startActivity(new Intent(this, LockOneActivity.class));
                    } else {
                        actionBtn.setVisibility(View.VISIBLE);
                        showFragment(new HomeFragment(), selected);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    actionBtn.setVisibility(View.VISIBLE);
                    showFragment(new HomeFragment(), selected);
                }
    }

    /**
     * Shows the Constants offline dialog when Constants.isOnline returns false; otherwise does
     * nothing.
     */
    private void checkInternetConnection() {
        if (!Constants.isOnline(this)) {
            Constants.showDialog(this);
        }
    }

    @Override
    public void showLoader() {

    }

    @Override
    public void hideLoader() {

    }

    @Override
    public void saveResponseToPrefs(String user_id, String device_id, String token) {
        // Token, device ID and user ID go in one editor. apply updates memory immediately, so
        // checkSubscription and loadPages, called right after, already see the new token through
        // getAuthCode.
        SharedPreferences settings = Constants.getPrefs(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", token);
        editor.putString("device_id", device_id);
        editor.putString("user_id", user_id);
        editor.apply();
        mPresenter.checkSubscription();
        mPresenter.loadPages();
    }

    @Override
    public void setUserUnpaid() {
        // paidUser is stored as the string "true" or "false". setUserUnpaid and falseResult both
        // write "false"; trueResult and saveExpDateToPrefs write "true".
        Constants.getPrefs(this).edit().putString("paidUser", "false").apply();
    }

    @Override
    public void showFragment() {
                /**
                 * check the lock settings are empty or set in preferences
                 * when lock are set goto
                 * LockOneActivity to unlock settings.
                 */
                String strLock = Constants.getPrefs(this).getString("lock", "");
                try {
                    if (strLock.equalsIgnoreCase("yes")) {
                        actionBtn.setVisibility(View.GONE);
                        startActivity(new Intent(this, LockOneActivity.class));
                    } else {
                        actionBtn.setVisibility(View.VISIBLE);
                        showFragment(new HomeFragment(), selected);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    actionBtn.setVisibility(View.VISIBLE);
                    showFragment(new HomeFragment(), selected);
                }
    }

    @Override
    public void showPolicy() {
        // Opens the policy page with the title and URL stored by savePolicyPage, or empty strings
        // if none were saved.
        Intent play = new Intent(DashboardActivity.this, PagesActivity.class);
        play.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        play.putExtra("title", getPrefsValue("title_policy"));
        play.putExtra("url", getPrefsValue("url_policy"));
        startActivity(play);
    }

    @Override
    public void showNetworkError(@StringRes int messageID) {
        // getString throws for an unknown resource id; the catch logs it and no toast is shown.
        try {
            Toast.makeText(this, getString(messageID), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trueResult() {
        Constants.getPrefs(this).edit().putString("paidUser", "true").apply();
    }

    @Override
    public void falseResult() {
        Constants.getPrefs(this).edit().putString("paidUser", "false").apply();
    }

    @Override
    public void saveExpDateToPrefs(String date) {
        // Marks the user paid and stores the expiry date with two separate apply calls.
        Constants.getPrefs(this).edit().putString("paidUser", "true").apply();
        Constants.getPrefs(this).edit().putString(Constants.EXPIREDATE, date).apply();
    }

    @Override
    public void savePolicyPage(String title, String policypage) {
        // Saves the pair under title_policy and url_policy, which showPolicy reads back through
        // getPrefsValue. saveHelpPage and saveInfoPage follow the same title_ and url_ pattern for
        // the help item and the agree dialog's first link.
        SharedPreferences settings = Constants.getPrefs(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("title_policy", title);
        editor.putString("url_policy", policypage);
        editor.apply();
    }

    @Override
    public void saveHelpPage(String title, String help) {
        SharedPreferences settings = Constants.getPrefs(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("title_help", title);
        editor.putString("url_help", help);
        editor.apply();
    }

    @Override
    public void saveInfoPage(String title, String info) {
        SharedPreferences settings = Constants.getPrefs(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("title_info", title);
        editor.putString("url_info", info);
        editor.apply();
    }

    @Override
    public String getPrefsValue(String value) {
        // Returns an empty string for any key that was never written.
        return Constants.getPrefs(this).getString(value, "");
    }

    @Override
    public void hideTimerView() {
        timerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public long getRemainingTime() {
        // Delegates to Constants.remainingScreenTime with this activity as context.
        return Constants.remainingScreenTime(this);
    }

    @Override
    public void showTimer(long millis) {
        // Ticks every 1000 ms until millis runs out, then hides the timer view. Each call cancels
        // the timer of an earlier call, so one timer updates mTime.
        if (countDown != null) {
            countDown.cancel();
        }
        // With millis of 65000, onTick fires about once a second with the time left, formatted by
        // Constants.combinationFormatter, and onFinish then hides timerView.
        countDown = new CountDownTimer(millis, 1000) {

            public void onTick(long millisUntilFinished) {
                mTime.setText(Constants.combinationFormatter(millisUntilFinished));
            }

            public void onFinish() {
                hideTimerView();
            }
        }.start();
    }

    @Override
    public void showTimerView() {
        timerView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getAuthCode() {
        // Empty until saveResponseToPrefs has stored a token.
        return Constants.getPrefs(this).getString("token", "");
    }
}
