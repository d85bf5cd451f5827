/*
 * Builds one pager page for a level group: its title, lock icon, rank shown as progress or stars,
 * and a grid of its puzzles filled by LevelGridAdapter. newInstance sets the group directly and
 * stores only the index in the arguments, so onCreate can reload the group after the system
 * rebuilds the page. When the level is unlocked, tapping a puzzle starts the game activity with
 * the cell's tag and the grid's level id, then records that id in shared preferences. When it is
 * locked, a CountDownTimer held in countdown re-shows a toast that names the unlocking level, and
 * onDestroyView stops that timer.
 */
package app.grid.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.arcade.levels.GridBundle;
import app.arcade.levels.LockManager;
import app.arcade.levels.LevelManager;
import app.arcade.levels.SaveLoader;

import com.aldaro.android.subiku.R;
import com.aldaro.android.subiku.activity.TakuzuActivity;

public class LevelFragment extends Fragment {

    /**
     * Set by newInstance, or reloaded in onCreate when the page was rebuilt with it null.
     */
    public GridBundle level;

    /**
     * Zero-based pager position, also used as the index into listLevelIds.
     */
    public int levelIndex;

    public LevelFragment() {
    }

	public static LevelFragment newInstance(GridBundle level, int levelIndex) {
        LevelFragment fragment = new LevelFragment();
        fragment.level = level;
        fragment.levelIndex = levelIndex;
        Bundle arguments = new Bundle();
        arguments.putInt("levelIndex", levelIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the system rebuilt through the empty constructor reloads its group.
		if (level == null) {
			levelIndex = getArguments().getInt("levelIndex");
			// Reading listLevelIds at levelIndex assumes the same order as LevelPagerAdapter,
			// which builds its pages from that list.
			level = SaveLoader.loadLevelGroup(LevelManager.listLevelIds(getActivity()).get(levelIndex), getActivity());
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// R.id.pager must be found through getActivity(), not inside rootView.
		ViewPager viewPager = getActivity().findViewById(R.id.pager);
		LevelViews levelViews = new LevelViews();


        // Lock checks are one-based, so index 0 is checked as level 1.
        final int levelNumber = levelIndex + 1;
        // Going by the branches below, -1 hides progress and stars, 0 to 100 fills the progress
        // bar, and anything above 100 shows a star image.
        int rank = LevelManager.computeRank(levelIndex, this.getActivity());
        DisplayMetrics metrics = this.getActivity().getResources().getDisplayMetrics();
        View rootView = inflater.inflate(R.layout.level_item, container, false);

		levelViews.progressBar = rootView.findViewById(R.id.item_progressBar);
		levelViews.stars = rootView.findViewById(R.id.stars);
		levelViews.thumbnail = rootView.findViewById(R.id.imageView3);
        levelViews.titleView = rootView.findViewById(R.id.textView2);
        levelViews.lockIcon = rootView.findViewById(R.id.lockImageView);
        levelViews.previousButton = rootView.findViewById(R.id.previousButton);
        levelViews.nextButton = rootView.findViewById(R.id.nextButton);

        levelViews.grid = rootView.findViewById(R.id.gridView2);
		// onItemClick reads this tag back through parent.getTag() and parses it as an int.
		levelViews.grid.setTag(level.levelId);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRLNSDB.TTF");

        levelViews.titleView.setTypeface(tf);



		levelViews.previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// ViewPager clamps the index, so previous on the first page and next on the
					// last do nothing.
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
		});
		levelViews.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		});
        // For a locked level the lock icon keeps the visibility the layout gives it.
        if (! LockManager.isLevelLocked(levelNumber, this.getActivity())) {
        	levelViews.lockIcon.setVisibility(View.INVISIBLE);
            levelViews.grid.setClickable(false);
        }

		levelViews.stars.setPadding(1, 0, 1, 0);
		if (rank == -1) {
			levelViews.progressBar.setVisibility(View.INVISIBLE);
			levelViews.stars.setVisibility(View.INVISIBLE);
		} else {
			// Stars show only above 100.
			if (rank <= 100) {
				levelViews.stars.setVisibility(View.INVISIBLE);
			}
			// A rank of 100 or less shows the percentage, for example 40 fills the bar to 40.
			if (rank <= 100) {
				levelViews.progressBar.setProgress(rank);
			} else {
				levelViews.thumbnail.setImageResource(R.drawable.blue_circle);

				levelViews.stars.setScaleType(ImageView.ScaleType.CENTER_CROP);
				levelViews.stars.setAdjustViewBounds(true);
				// Rank 101 maps to case 0 and three stars, 102 to two stars, 103 to one, and 104
				// or higher to none.
				switch (rank - 101) {
					case 0:
						levelViews.stars.setImageResource(R.drawable.complete3stars);
						break;
					case 1:
						levelViews.stars.setImageResource(R.drawable.complete2stars);
						break;
					case 2:
						levelViews.stars.setImageResource(R.drawable.complete1stars);
						break;
					default:
						levelViews.stars.setImageResource(R.drawable.complete0stars);
				}
			}

		}

        if (getActivity().getResources().getBoolean(R.bool.portrait_only)) {
			ViewGroup.LayoutParams params = levelViews.thumbnail.getLayoutParams();
			// On a 1080-pixel-wide screen, 1080 * 5 / 16 = 337 pixels by integer division, used
			// for both sides.
			params.width = metrics.widthPixels * 5 / 16;
			params.height = metrics.widthPixels * 5 / 16;

			levelViews.thumbnail.setLayoutParams(params);
		}
		levelViews.titleView.setText(String.valueOf(level.levelId));

		levelViews.grid.setAdapter(new LevelGridAdapter(this.getActivity(), level.grids));


		// load the animation
		final Animation animation = AnimationUtils.loadAnimation(this.getActivity(),
				R.anim.scale_image);

		// set item click listener
		levelViews.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Animation         
						view.startAnimation(animation);
						// The lock is checked again at tap time, so a level unlocked after the
						// page was built opens.
						if (! LockManager.isLevelLocked(levelNumber, parent.getContext())) {


							Intent intent = new Intent(parent.getContext (), TakuzuActivity.class);
							
							// The cell tag is the grid file path set by LevelGridAdapter; the
							// parent tag is the level id set above.
							intent.putExtra("com.aldaro.android.subiku.MESSAGE", view.getTag().toString());
							intent.putExtra("com.aldaro.android.subiku.ARCADE_LVL_MESSAGE", Integer.parseInt(parent.getTag().toString()));
							
	
							// If startActivity throws, the preference is not written and the error
							// is only printed.
							try {
								parent.getContext ().startActivity(intent);
								SharedPreferences.Editor editor = LevelFragment.this.getActivity().getSharedPreferences(LevelFragment.this.getActivity().getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();


								// The key is the resource id number turned into text, not the
								// string it names, so any reader must build the key the same way.
								editor.putInt(String.valueOf(R.string.preference_key_last_arcade_lvl),  Integer.parseInt(parent.getTag().toString()));
								editor.apply();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
	
							final Toast toast = Toast.makeText(parent.getContext (), LevelFragment.this.getActivity()
									.getString(R.string.Arcade_toast_message_1) + " "
									+ LockManager.getLockIdForLevel(levelNumber, parent.getContext ())
									+ " " + LevelFragment.this.getActivity().getString(R.string.Arcade_toast_message_2),Toast.LENGTH_SHORT);
							// Any earlier timer is ended first: onFinish cancels its toast and
							// cancel stops its ticks, so only one timer runs.
							if (LevelFragment.this.countdown != null) {
								LevelFragment.this.countdown.onFinish();
								LevelFragment.this.countdown.cancel();
							}
							// Five seconds at 100 ms ticks re-shows the same toast about 50 times.
							countdown = new CountDownTimer(5000, 100) {

								public void onTick(long millisUntilFinished) {
									toast.show();
								}

								public void onFinish() {
									toast.cancel();

								}
							};

							toast.show();
							countdown.start();
						}
					}
	
				});

        return rootView;
    }

	/**
	 * Hides the lock toast and cancels its timer when the page's view goes.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calling onFinish cancels a toast still on screen; cancel then stops any further ticks.
		if (countdown != null) {
			countdown.onFinish();
			countdown.cancel();
		}
	}

	/**
	 * Shared by the click listener and onDestroyView; null until the first tap on a locked level.
	 */
	private CountDownTimer countdown;

	/**
	 * A new holder is made in each onCreateView call and is not kept after it returns.
	 */
	private class LevelViews {
		TextView titleView;
		ImageView thumbnail;

		GridView grid;
		ImageView stars;

		ProgressBar progressBar;

		ImageView lockIcon;

		ImageButton previousButton;
		ImageButton nextButton;

	}
}
