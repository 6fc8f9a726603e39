package com.video.x.player.drawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.ViewGroup;

import com.video.x.player.R;
import com.video.x.player.helper.AndroidUtilites;

/**
 * Puts the screen's layout inside a DrawerLayout whose start drawer is the GlobalMenuView. The
 * drawer opens by its edge swipe and by the navigation button of the screen's toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    protected DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = new DrawerLayout(this);
        getLayoutInflater().inflate(layoutResID, drawerLayout, true);

        GlobalMenuView globalMenuView = new GlobalMenuView(this);
        globalMenuView.setOnHeaderClickListener(this);
        globalMenuView.setHeaderData();
        drawerLayout.addView(globalMenuView, new DrawerLayout.LayoutParams(AndroidUtilites.dp(280),
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        super.setContentView(drawerLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
    }
}
