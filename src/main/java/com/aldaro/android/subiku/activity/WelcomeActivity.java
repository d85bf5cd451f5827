/*
 * Runs the onboarding flow. onCreate first decides whether to show it at all; if so, a ViewPager
 * shows five slide layouts with a row of dots. A skip button opens MainActivity, and a next button
 * advances or, on the last slide, opens ArcadeActivity. Selecting slides 2, 3 or 4 calls the
 * matching startScreen method, which hides that page's views and starts the first of its
 * CountDownTimer chains. Slide 1 instead gets a tap toggle, wired when the adapter inflates it.
 * Both exits clear the first-launch flag in WelcomePrefs before starting the next activity and
 * finishing this one.
 */
package com.aldaro.android.subiku.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldaro.android.subiku.R;

import app.arcade.levels.WelcomePrefs;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager pager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    /**
     * Slide layout ids in page order. Its length drives the adapter count, the number of dots and
     * the last-page test; the animation switch in onPageSelected uses fixed indexes 1 to 3.
     */
    private int[] layouts;
    private Button skipButton;
    private Button nextButton;

    /**
     * Read in onCreate for the first-launch flag and the last arcade level, and written by both
     * launch methods.
     */
    private WelcomePrefs settings;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Runs on every selection, including a return to an earlier page, so each visit to slides
        // 2 to 4 starts a new timer chain.
        @Override
        public void onPageSelected(int position) {
            updateDots(position);// changing the next button text
            // With five layouts the last index is 4. There the next button reads start and skip is
            // removed; moving back restores both.
            if (position == layouts.length - 1) {
                // last page
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                // still pages are left
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
            // Indexes 1 to 3 are slides 2 to 4. Index 0 and the last slide have no timed
            // animation.
            switch (position) {
                case 1: {
                    startScreen2Animation();
                    break;
                }
                case 2: {
                    startScreen3Animation();
                    break;
                }
                case 3: {
                    startScreen4Animation();
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds the whole dot row on every call, so the row always holds exactly layouts.length
     * dots. Both colour arrays are indexed by the current page: every dot takes that page's
     * inactive colour, then the current dot its active colour. Each array therefore needs at least
     * layouts.length entries, or the lookup throws. Example: on page 2 all five dots get
     * colorsInactive[2], then dot 2 gets colorsActive[2].
     */
    private void updateDots(int position) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Clearing first keeps repeated calls from appending a second row.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the case of no layouts, where dots has no index to colour.
        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);
    }

    /**
     * Setting the status bar colour needs API 21; on older versions the bar keeps its default. The
     * decor flags set in onCreate let the content draw under this now-clear bar.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * launch the arcade mode
     */
    private void launchArcade() {
        // With the flag cleared, the next launch goes straight to MainActivity through onCreate's
        // check unless the HowTo message is passed.
        settings.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, ArcadeActivity.class));
        finish();
    }

    private void launchMain() {
        settings.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Counts from the page currently shown, so getNextIndex(1) on page 3 gives 4.
     */
    private int getNextIndex(int steps){
        return pager.getCurrentItem() + steps;
    }

    /**
     * Only the icons and layouts are hidden here; the images are changed by the timers themselves.
     */
    private void startScreen3Animation() {

        ImageView animatedCross = findViewById(R.id.screen3_animated_cross);
        ImageView animatedCheck = findViewById(R.id.screen3_animated_check);
        final LinearLayout goodLayout = findViewById(R.id.screen3_layout_good);
        final LinearLayout badLayout = findViewById(R.id.screen3_layout_bad);
        final ImageView image1 = findViewById(R.id.screen3_image1);
        final ImageView image2 = findViewById(R.id.screen3_image2);
        final ImageView image3 = findViewById(R.id.screen3_image3);
        // Both animations are loaded on each call and passed to the first timer, whose later
        // stages reuse them.
        final Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_tuto_screen2);
        final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_image);

        animatedCheck.setVisibility(View.INVISIBLE);
        animatedCross.setVisibility(View.INVISIBLE);
        goodLayout.setVisibility(View.INVISIBLE);
        badLayout.setVisibility(View.INVISIBLE);

        // The constructor arguments are positional, so their order must match
        // Screen3AnimationTimer's parameter list exactly. A swap of two ImageViews would still
        // compile.
        new Screen3AnimationTimer(this,1000, 1000,badLayout,fadeAnimation,image2,scaleAnimation,image1,image3,animatedCross,goodLayout,animatedCheck).start();
    }

    /**
     * Each timer field gets the view whose id carries the same number, e.g. the timer's image2 is
     * screen4_image2.
     */
    private void startScreen4Animation() {

        // The timers later switch its drawable between cross and check.
        ImageView animatedCheck = findViewById(R.id.screen4_animated_check);
        final ImageView image1 = findViewById(R.id.screen4_image1);
        ImageView image3 = findViewById(R.id.screen4_image3);
        ImageView image4 = findViewById(R.id.screen4_image4);
        final ImageView image2 = findViewById(R.id.screen4_image2);
        final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_image);

        // Only the icon is hidden before the chain starts; the four images keep whatever drawables
        // they hold when this runs.
        animatedCheck.setVisibility(View.INVISIBLE);

        new Screen4AnimationTimer(this,1000, 1000,image2,scaleAnimation,image1,image3,image4,animatedCheck).start();
    }



    /**
     * Hides all six buttons and the error text, then starts the 500 ms chain that reveals the
     * buttons pair by pair. The check and cross icons are left alone until the chain's fourth
     * stage shows them.
     */
    private void startScreen2Animation() {

        ImageView animatedCross = findViewById(R.id.screen2_animated_cross);
        final ImageView animatedCheck = findViewById(R.id.screen2_animated_check);

        final ImageView button1 = findViewById(R.id.screen2_button1);
        final ImageView button2 = findViewById(R.id.screen2_button2);
        final ImageView button3 = findViewById(R.id.screen2_button3);
        final ImageView button4 = findViewById(R.id.screen2_button4);
        final ImageView button5 = findViewById(R.id.screen2_button5);
        final ImageView button6 = findViewById(R.id.screen2_button6);
        final TextView errorText = findViewById(R.id.text_view_error);
        final Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_tuto_screen2);

        button4.setVisibility(View.INVISIBLE);
        button1.setVisibility(View.INVISIBLE);
        button5.setVisibility(View.INVISIBLE);
        button2.setVisibility(View.INVISIBLE);

        button6.setVisibility(View.INVISIBLE);
        button3.setVisibility(View.INVISIBLE);

        errorText.setVisibility(View.INVISIBLE);

        // The first 500 ms delay matches the 500 ms each later stage waits, so the pairs appear at
        // even intervals.
        new Screen2AnimationTimer(this,500, 500,button4,fadeAnimation,button1,button5,button2,button6,button3,animatedCheck,animatedCross,errorText).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // message stays empty without extras and may be null if the key is absent. Calling equals
        // on the literal handles both cases.
        String message = "";
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            message = getIntent().getExtras().getString("com.aldaro.android.subiku.MESSAGE");
        }

        settings = new WelcomePrefs(this);

        // Without the HowTo message, the slides are skipped when this is not the first launch, or
        // when the last arcade level is above 7. Example: a first launch at level 3 shows the
        // slides, while level 8 skips them. Any launch carrying HowTo shows them.
        if (!settings.isFirstTimeLaunch()) {
            if (!"HowTo".equals(message)){
                launchMain();
                finish();
                // Returning stops onCreate from inflating the layout for an activity that is
                // already finishing.
                return;
            }
        }
        if (!"HowTo".equals(message)) {
            if (settings.getLastArcadeLevel() > 7) {
                launchMain();
                finish();
                return;
            }
        }

        // These flags let the layout extend under the status bar, which makeStatusBarTransparent
        // then makes clear.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.activity_welcome);

        //Hides ActionBar
        getSupportActionBar().hide();

        //Creates link to the layout objects
        pager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        //Sets which layout should be displayed
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4,
                R.layout.welcome_slide5};

        // adding bottom dots
        updateDots(0);

        makeStatusBarTransparent();

        // The adapter reads layouts, so it is created only after that array is filled.
        pagerAdapter = new SlidePagerAdapter(WelcomeActivity.this);
        pager.setAdapter(pagerAdapter);
        // No selection event arrives for the initial page 0; its dots come from the direct
        // updateDots(0) call above.
        pager.addOnPageChangeListener(pageChangeListener);

        //Action when the "SKIP" button is pressed
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes to MainActivity, while finishing the slides with next goes to
                // ArcadeActivity.
                launchMain();
            }
        });

        //Action when the "NEXT" button is pressed
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page, index 4, nextIndex is 5, which equals layouts.length, so the
                // button launches ArcadeActivity instead of paging.
                int nextIndex = getNextIndex(1);
                if (nextIndex < layouts.length) {
                    // move to next screen
                    pager.setCurrentItem(nextIndex);
                } else {
                    launchArcade();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one slide per position from layouts and uses the inflated View itself as the page
     * key, which isViewFromObject compares by identity.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SlidePagerAdapter(Context context) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false and the view is added explicitly, because ViewPager expects
            // instantiateItem to add the page to the container itself.
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);

            // The toggle is wired after addView because setupScreen1Toggle looks up its views
            // through the activity, which finds them only once attached. It runs again whenever
            // the pager re-creates page 0.
            if (position == 0) {
                setupScreen1Toggle();
            }
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem; ViewPager calls this for pages that leave its
            // kept range.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Cycles screen1_button through three states held in its tag: - to 0 to 1 and back to -,
     * showing casevide_2, case0_2 and case1_2. Example: tag - becomes 0 with case0_2; the next tap
     * gives 1 with case1_2 and reveals the check. Reaching 1 animates and shows the check only
     * while it is still invisible, so it plays on the first reveal only. A tag outside those three
     * leaves the image unchanged, though the scale animation still plays.
     */
    private void setupScreen1Toggle(){
        final ImageView animatedCheck = findViewById(R.id.animated_check);
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_image);

        final ImageView screen1Button = findViewById(R.id.screen1_button);
        screen1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-".equals(v.getTag())){
                    ((ImageView)v).setImageResource(R.drawable.case0_2);
                    v.setTag("0");
                }else if ("0".equals(v.getTag())){
                    ((ImageView)v).setImageResource(R.drawable.case1_2);
                    v.setTag("1");
                    if (animatedCheck.getVisibility() == View.INVISIBLE) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            ((Animatable) animatedCheck.getDrawable()).start();
                        animatedCheck.setVisibility(View.VISIBLE);
                    }
                }else if ("1".equals(v.getTag())){
                    ((ImageView)v).setImageResource(R.drawable.casevide_2);
                    v.setTag("-");
                }
                v.startAnimation(scaleAnimation);
            }
        });
    }
}
