/*
 * Shows one group across tabbed pages. The group's id, name, description and image come from the
 * launching Intent's extras, and the pass getters hand the id, name and image to callers holding
 * this activity. A ViewPager with SimpleFragmentPagerAdapter supplies the pages, and TabLayout is
 * bound to it for the tabs. The flag records whether the app bar has been moved up, and a page
 * change shows the action button only while it is set. Back returns to GroupActivity in a fresh
 * task.
 */
package com.valnonor.labs.secretbook.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.valnonor.labs.secretbook.R;

public class GroupViewActivity extends AppCompatActivity {

    String name, desc, id, image;

    Toolbar toolbar;
    TabLayout tabLayout;
    FloatingActionButton actionButton;

    AppBarLayout appBarLayout;

    boolean flag = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_view);

       // The action bar title is always the app name rather than the group's name.
       getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

       // Setting the navigation bar colour needs API 21, which is why onCreate carries the
       // Lollipop annotation.
       getWindow().setNavigationBarColor(getResources().getColor(android.R.color.black));

       appBarLayout = findViewById(R.id.app_bar);

        Intent intent = getIntent();
        // A missing extra leaves its field null, and the matching getter then returns null.
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        desc = intent.getStringExtra("desc");
        image = intent.getStringExtra("image");

        final ViewPager viewPager = findViewById(R.id.viewpager);

        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Start on the first page
        viewPager.setCurrentItem(0, true);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The flag is set by translateUp and cleared by translateDown, so the button is
                // shown only while the app bar is moved up.
                if(flag) {
                    actionButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = findViewById(R.id.tabs);

        // The tabs take their count and titles from the pager's adapter, so the adapter must be
        // set before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    public String passGroupId(){
     return  id;
    }
    public String passGroupName(){
     return  name;
    }
    public String passGroupImage(){
     return  image;
    }
    /**
     * Slides the app bar 280 pixels up over 150 ms; fill-after keeps it at the end position, and
     * the flag records the move.
     */
    private void translateUp(){
        TranslateAnimation animate = new TranslateAnimation(0,0,0,-280);
        appBarLayout.setAnimation(animate);
        animate.setDuration(150);
        animate.setFillAfter(true);
        animate.start();
        flag = true;
    }
    /**
     * Reverses translateUp by sliding the bar from 280 pixels up back to its place, clears the
     * flag and leaves fullscreen mode.
     */
    private void translateDown(){
        TranslateAnimation animate = new TranslateAnimation(0,0,-280,0);
        appBarLayout.setAnimation(animate);
        animate.setDuration(150);
        animate.setFillAfter(true);
        animate.start();
        flag = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // Reopens GroupActivity in a new, cleared task, so the group list loads again from the
        // network.
        Intent intent = new Intent(this, GroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }





}
