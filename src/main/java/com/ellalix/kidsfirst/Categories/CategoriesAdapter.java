/*
 * Turns a list of category models into a grid of tappable tiles, each showing the category's title
 * and a picture chosen from that title. A tap reads the saved voice setting, plays a spoken name
 * in the matching voice and runs a Tada animation on the tile. Only when the animation ends does
 * it log an analytics event and open CategoryDataActivity with the category's name and id. The
 * category text is the key for all three choices: picture, sound and the extras sent on. Each
 * tap's sound runs on its own player, which frees itself when finished.
 */
package com.ellalix.kidsfirst.Categories;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Categories.CategoryData.CategoryDataActivity;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.HomeFragment.ModelCategoryData;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;

/**
 * Keeps no per-tap state between taps apart from the last voice setting read.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to the list reach the grid only
     * after the adapter is told to refresh; its size is the item count.
     */
    private final ArrayList<ModelCategoryData> data;
    /**
     * Made once from the context in the constructor and reused for every row; it stays null if
     * that call throws.
     */
    private LayoutInflater inflater;
    /**
     * Overwritten from preferences on every tap, so a changed voice setting applies to the next
     * tap without rebuilding the adapter.
     */
    private String voiceType;
    /**
     * Used to inflate rows, read preferences, create sound players, log analytics and start the
     * next activity.
     */
    private final Context context;

    public CategoriesAdapter(Context context, ArrayList<ModelCategoryData> data) {
        this.context = context;
        this.data = data;
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
    }

    /**
     * The generated binding class fills these fields when ButterKnife.bind runs, and from then on
     * they are non-null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titlePic)
        ImageView titlePic;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.main)
        RelativeLayout main;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means every holder handed to onBindViewHolder already has
            // its views.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item layout's parameters apply,
        // while RecyclerView attaches the view itself.
        return new ViewHolder(inflater.inflate(R.layout.categories_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Attach values for each item
        final ModelCategoryData model = data.get(position);
        // The same text drives the picture, the sound and the extras, so it must match a case
        // label exactly, including letter case and the space in "Toy Unboxing".
        holder.title.setText(model.text);

        // Rhymes and Spooky share one picture. Text that matches no case sets no background, so a
        // recycled holder keeps the picture of the row it showed before.
        switch (model.text) {
            case "Phonics":
                holder.titlePic.setBackgroundResource(R.mipmap.abc);
                break;
            case "Rhymes":
            case "Spooky":
                holder.titlePic.setBackgroundResource(R.mipmap.rhymes);
                break;
            case "Animals":
                holder.titlePic.setBackgroundResource(R.mipmap.animals);
                break;
            case "Superheroes":
                holder.titlePic.setBackgroundResource(R.mipmap.hero);
                break;
            case "Stories":
                holder.titlePic.setBackgroundResource(R.mipmap.story);
                break;
            case "Vehicles":
                holder.titlePic.setBackgroundResource(R.mipmap.vehicle);
                break;
            case "Morals":
                holder.titlePic.setBackgroundResource(R.mipmap.moral);
                break;
            case "Characters":
                holder.titlePic.setBackgroundResource(R.mipmap.character);
                break;
            case "Comedy":
                holder.titlePic.setBackgroundResource(R.mipmap.comedy);
                break;
            case "Craft":
                holder.titlePic.setBackgroundResource(R.mipmap.art);
                break;
            case "Food":
                holder.titlePic.setBackgroundResource(R.mipmap.food);
                break;
            case "Seasons":
                holder.titlePic.setBackgroundResource(R.mipmap.season);
                break;
            case "Opposites":
                holder.titlePic.setBackgroundResource(R.mipmap.opposite);
                break;
            case "Colors":
                holder.titlePic.setBackgroundResource(R.mipmap.color);
                break;
            case "Toy Unboxing":
                holder.titlePic.setBackgroundResource(R.mipmap.toy);
                break;
            case "Shapes":
                holder.titlePic.setBackgroundResource(R.mipmap.shapes);
                break;
            case "Numbers":
                holder.titlePic.setBackgroundResource(R.mipmap.numbers);
                break;
        }

        // Set anew on every bind, replacing the listener from the row this holder showed earlier;
        // it captures this position's model, not the position.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unset voice type reads as the empty string, and any value other than "male",
                // the empty one included, picks the female recording.
                voiceType = Constants.getPrefs(context).getString(Constants.VOICE_TYPE, "");
                // For example, text "Morals" with voice "male" plays male_morals_manners. This
                // switch lists the same eighteen labels as the picture switch; text outside them
                // plays nothing but still animates and opens the next screen.
                switch (model.text) {
                    case "Phonics":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_abc_phonics);
                        } else {
                            playMedia(R.raw.female_abc_phonics);
                        }
                        break;
                    case "Rhymes":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_rhymes);
                        } else {
                            playMedia(R.raw.female_rhymes);
                        }
                        break;
                    case "Characters":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_characters);
                        } else {
                            playMedia(R.raw.female_characters);
                        }
                        break;
                    case "Animals":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_animals);
                        } else {
                            playMedia(R.raw.female_animals);
                        }
                        break;
                    case "Superheroes":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_super_hero);
                        } else {
                            playMedia(R.raw.female_superheroes);
                        }
                        break;
                    case "Stories":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_stories);
                        } else {
                            playMedia(R.raw.female_stories);
                        }
                        break;
                    case "Vehicles":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_vehicles);
                        } else {
                            playMedia(R.raw.female_vehicles);
                        }
                        break;
                    case "Morals":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_morals_manners);
                        } else {
                            playMedia(R.raw.female_morals_manners);
                        }
                        break;
                    case "Comedy":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_kids_comedy);
                        } else {
                            playMedia(R.raw.female_kids_comedy);
                        }
                        break;
                    case "Craft":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_art_craft);
                        } else {
                            playMedia(R.raw.female_art_craft);
                        }
                        break;
                    case "Food":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_food);
                        } else {
                            playMedia(R.raw.female_food);
                        }
                        break;
                    case "Seasons":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_seasons_festivals);
                        } else {
                            playMedia(R.raw.female_season_festivals);
                        }
                        break;
                    case "Spooky":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_spooky);
                        } else {
                            playMedia(R.raw.female_spooky);
                        }
                        break;
                    case "Opposites":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_opposites);
                        } else {
                            playMedia(R.raw.female_opposites);
                        }
                        break;
                    case "Colors":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_colors);
                        } else {
                            playMedia(R.raw.female_colors);
                        }
                        break;
                    case "Toy Unboxing":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_toy_boxing);
                        } else {
                            playMedia(R.raw.female_toy_unboxing);
                        }
                        break;
                    case "Shapes":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_shapes);
                        } else {
                            playMedia(R.raw.female_shapes);
                        }
                        break;
                    case "Numbers":
                        if (voiceType.equals("male")) {
                            playMedia(R.raw.male_numbers);
                        } else {
                            playMedia(R.raw.female_numbers);
                        }
                        break;
                }

                // The sound has already started, so it overlaps the 800 ms Tada; repeat(0) plays
                // the animation once, and the whole item view is what moves.
                YoYo.with(Techniques.Tada)
                        .duration(800)
                        .repeat(0)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            // Only the end callback acts; the other three are required by the
                            // listener interface and are left empty.
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    // Logged before the intent is built, with the category text
                                    // and the "category_views" label.
                                    Constants.getAnalytics(context, model.text, "category_views");
                                    Intent intent = new Intent(context, CategoryDataActivity.class);
                                    // With SINGLE_TOP, if CategoryDataActivity is already the top
                                    // activity, that instance receives the intent through
                                    // onNewIntent instead of a second copy being stacked.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The next screen receives the category under the keys
                                    // "category_name" and "category_id".
                                    intent.putExtra("category_name", model.text);
                                    intent.putExtra("category_id", model.category_id);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("error", e.getMessage());
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(holder.itemView);

            }
        });
    }

    /**
     * Builds a new player on each tap and releases it when the name has been said. create returns
     * null if the resource can't be prepared, and then nothing plays.
     */
    private void playMedia(int resid) {
        MediaPlayer mp = MediaPlayer.create(context, resid);
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            // The player is not kept in a field, so quick repeated taps start separate players
            // whose sounds overlap, each releasing itself on completion.
            mp.start();
        }
    }

}
