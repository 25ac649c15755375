package cz.dranetro.app.app;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import cz.dranetro.app.R;
import cz.dranetro.app.activities.HomeActivity_;

/**
 * A screen with the navigation drawer, whose entries open the top-level screens.
 */
public class MiDrawerActivity extends MiActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected NavigationView navigationView;

    @Override
    protected void setupViews() {
        super.setupViews();
        if (drawerLayout != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            navigationView = (NavigationView) drawerLayout.findViewById(R.id.navigationView);
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.nav_home)
            HomeActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        else if (id == R.id.nav_search)
            startActivity(screen(this, "SearchActivity_"));
        else if (id == R.id.nav_cart)
            startActivity(screen(this, "CartActivity_"));
        else if (id == R.id.nav_product_lists)
            startActivity(screen(this, "ProductListsActivity_"));
        else if (id == R.id.nav_my_orders)
            startActivity(screen(this, "MyOrdersActivity_"));
        else if (id == R.id.nav_my_reviews)
            startActivity(screen(this, "ReviewRatingActivity_"));
        else if (id == R.id.nav_profile)
            startActivity(screen(this, "ProfileActivity_"));
        else if (id == R.id.nav_outlets)
            startActivity(screen(this, "OutletsActivity_"));
        else if (id == R.id.nav_login)
            startActivity(screen(this, "LoginActivity_"));
        else
            return false;
        return true;
    }
}
