/*
 * Adds a navigation drawer to the base screen: setupViews ties a drawer toggle to the toolbar and
 * listens for menu selections, each of which closes the drawer and starts the chosen screen. All
 * of this is set up only when the layout binds a DrawerLayout to drawerLayout.
 */
package cz.dranetro.app.app;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import cz.dranetro.app.R;
import cz.dranetro.app.activities.CartActivity_;
import cz.dranetro.app.activities.HomeActivity_;
import cz.dranetro.app.activities.LoginActivity_;
import cz.dranetro.app.activities.MyOrdersActivity_;
import cz.dranetro.app.activities.OutletsActivity_;
import cz.dranetro.app.activities.ProductListsActivity_;
import cz.dranetro.app.activities.ProfileActivity_;
import cz.dranetro.app.activities.ReviewRatingActivity_;
import cz.dranetro.app.activities.SearchActivity_;

/**
 * A screen with the navigation drawer, whose entries open the top-level screens.
 */
public class MiDrawerActivity extends MiActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected NavigationView navigationView;

    @Override
    protected void setupViews() {
        // super first installs the toolbar; the toggle then puts its drawer icon on that same
        // toolbar.
        super.setupViews();
        if (drawerLayout != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            // Sets the icon to match whether the drawer is open or closed right now.
            toggle.syncState();
            // The drawer layout must contain a view with the id navigationView for the listener to
            // be set on the next line.
            navigationView = drawerLayout.findViewById(R.id.navigationView);
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // This listener is set only when drawerLayout exists, so it is non-null here; the drawer
        // closes even for unknown items that return false.
        drawerLayout.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.nav_home)
            HomeActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        else if (id == R.id.nav_search)
            startActivity(new Intent(this, SearchActivity_.class));
        else if (id == R.id.nav_cart)
            startActivity(new Intent(this, CartActivity_.class));
        else if (id == R.id.nav_product_lists)
            startActivity(new Intent(this, ProductListsActivity_.class));
        else if (id == R.id.nav_my_orders)
            startActivity(new Intent(this, MyOrdersActivity_.class));
        else if (id == R.id.nav_my_reviews)
            startActivity(new Intent(this, ReviewRatingActivity_.class));
        else if (id == R.id.nav_profile)
            startActivity(new Intent(this, ProfileActivity_.class));
        else if (id == R.id.nav_outlets)
            startActivity(new Intent(this, OutletsActivity_.class));
        else if (id == R.id.nav_login)
            startActivity(new Intent(this, LoginActivity_.class));
        else
            return false;
        // True marks the item as handled and selected; unknown ids return false.
        return true;
    }
}
