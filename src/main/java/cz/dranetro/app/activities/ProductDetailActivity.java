/*
 * Shows one product and its actions, driven by bus events. On each start, loadData asks
 * ProductService for the product, its tech specs and, when signed in, the user's lists; the
 * handlers below take the answers and fill their part of the screen. User actions (cart,
 * favourite, list, discount) call the services through the executor and end in handlers that hide
 * the loading view and show the snackbar. The product field is the shared state: clicks and
 * handlers read it, and onProductDetailEvent replaces it and redraws everything through show.
 */
package cz.dranetro.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.events.AddDiscountEvent;
import cz.dranetro.app.events.AddProductToListEvent;
import cz.dranetro.app.events.CreateProductListEvent;
import cz.dranetro.app.events.GetCartEvent;
import cz.dranetro.app.events.ProductDetailEvent;
import cz.dranetro.app.events.ProductFavoriteEvent;
import cz.dranetro.app.events.ProductListsEvent;
import cz.dranetro.app.events.ProductTechSpecsEvent;
import cz.dranetro.app.events.UpdateCartEvent;
import cz.dranetro.app.model.Discount;
import cz.dranetro.app.model.Product;
import cz.dranetro.app.model.ProductList;
import cz.dranetro.app.model.RelatedProduct;
import cz.dranetro.app.model.SpecItem;
import cz.dranetro.app.services.CartService;
import cz.dranetro.app.services.ImageService;
import cz.dranetro.app.services.ProductService;
import cz.dranetro.app.utils.ValueChecks;
import cz.dranetro.app.views.DiscountPopupView;
import cz.dranetro.app.views.ProductLabelView;

/**
 * A product's detail (the extra "product" shown at once, the extra "productId" loaded): photos,
 * labels, prices, availability, tech specs, related products and rating; the actions favourite,
 * add to a product list, add to cart (then the instant discount's offer), description, web and
 * rating.
 */
public class ProductDetailActivity extends MiActivity {

    /** How long the snackbar stays, ms. */
    private static final int SNACKBAR_TIME = 3000;

    protected CartService cartService;
    protected ProductService productService;
    protected ImageService imageService;
    /**
     * Used only while product is null; getProduct, getTechSpecs and openDescription prefer
     * product's own id.
     */
    protected String productId;
    /**
     * Holds the intent's product if one was given, is replaced by each ProductDetailEvent, and is
     * read by most clicks and handlers.
     */
    protected Product product;

    ViewPager imagesPager;
    TextView snackbar;
    DiscountPopupView discountPopup;
    View techParamsContainer;
    ObservableScrollView scrollView;
    CirclePageIndicator indicator;
    TextView availability;
    TextView warranty;
    LinearLayout items;
    TextView descriptionText;
    ProductLabelView labelView;
    TextView price;
    TextView priceBeforeSale;
    RecyclerView relatedProductsRecyclerView;
    TextView discount;
    TextView conditionInfo;
    TextView toolbarTitle;
    TextView title;
    View listsLayout;
    Button btnFav;
    AppCompatSpinner listsSpinner;
    Button cartButton;
    View footer;
    View ratingLayout;
    SimpleRatingBar ratingBar;
    TextView ratingDescription;

    /** The spinner's rows: a prompt, the user's lists, then the row that creates a new list. */
    final List<Object> listRows = new ArrayList<>();
    /** While the gallery is open the screen stays on the bus, to follow the page chosen there. */
    private boolean galleryOpen;

    /**
     * Kept as a single instance so showSnackbar can cancel a pending hide before posting a new
     * one.
     */
    private final Runnable hideSnackbar = new Runnable() {
        @Override
        public void run() {
            snackbar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void setupViews() {
        super.setupViews();
        // The action bar's own title stays hidden; show writes the name into toolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        relatedProductsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the related list moves with the outer scroll view rather than
        // scrolling on its own.
        relatedProductsRecyclerView.setNestedScrollingEnabled(false);
        discountPopup.setNoButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountPopup.setVisibility(View.GONE);
            }
        });
        discountPopup.setYesButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountPopup.setVisibility(View.GONE);
                // Adding the code ends in onAddDiscountEvent, which reloads the cart;
                // onGetCartEvent then hides the loading view shown here.
                final Discount instantDiscount = product.getInstantDiscount();
                loadingView.show();
                inBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cartService.addDiscount(instantDiscount.getCode());
                        } catch (SQLException e) {
                            handleException(e);
                        }
                    }
                });
            }
        });
        listsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the prompt. The selection is reset to it at once, so the same list can
                // be picked again, because a spinner fires no event when its current row is
                // reselected.
                if (position == 0)
                    return;
                listsSpinner.setSelection(0);
                Object row = listRows.get(position);
                // Rows between the prompt and the last row are ProductList objects; the only other
                // row past the prompt is the new-list string, which asks for a title.
                if (row instanceof ProductList)
                    onProductListLoaded((ProductList) row);
                else
                    askNewListTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A product passed in the intent is drawn at once, before the reload answers.
        if (product != null)
            show(product);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartUi();
    }

    /**
     * Loads the product each time the screen starts (so a sign-in meanwhile shows the user's
     * favourite and lists). The screen goes on the bus first, so that no answer comes before it
     * listens.
     */
    public void onStartUi() {
        super.onResumeDeferred();
        // The loading view appears only when nothing is shown yet, so a restart over a drawn
        // product refreshes without it.
        if (product == null)
            loadingView.show();
        loadData();
    }

    @Override
    public void onResumeDeferred() {
        // Coming back clears the flag, so the next pause unregisters as usual.
        galleryOpen = false;
        super.onResumeDeferred();
    }

    @Override
    public void onPauseDeferred() {
        // When galleryOpen is set, the pause skips super, so the registration lasts until
        // onResumeDeferred or onDestroy.
        if (!galleryOpen)
            super.onPauseDeferred();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a registration that onPauseDeferred may have kept while the gallery was open.
        super.onPauseDeferred();
    }

    /**
     * In the background: the product, its tech specs and, signed in, the user's product lists.
     */
    protected void loadData() {
        // The product and specs are requested even when product is already set, so prices and
        // availability refresh on every start.
        getProduct();
        getTechSpecs();
        // Lists are fetched only when signed in; otherwise listsLayout is never made visible from
        // here.
        if (sessionManager.isLoggedIn()) {
            try {
                productService.getProductLists();
            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    public void getProduct() {
        try {
            productService.getProduct(product != null ? product.getId() : productId);
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void getTechSpecs() {
        try {
            productService.getTechSpecs(product != null ? product.getId() : productId);
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void addProductToCart() {
        try {
            cartService.addProduct(product);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * In the background: the cart, after the discount was added.
     */
    public void refreshData() {
        try {
            cartService.loadCart();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * In the background: adds the product to the list chosen in the spinner.
     */
    protected void onProductListLoaded(ProductList productList) {
        try {
            productService.addProductToList(product, productList);
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void openRatingDialog() {
        if (product != null)
            startActivity(new Intent(this, RatingCommentActivity_.class).putExtra("product", product));
    }

    public void openDescription() {
        ProductDescActivity_.intentBuilder(this).withProductId(product != null ? product.getId() : productId).start();
    }

    public void openWeb() {
        if (product != null && product.getShareUrl() != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.getShareUrl())));
    }

    /**
     * Signed in, turns the favourite over through the backend; else opens the login.
     */
    public void onFavoriteClick() {
        if (!sessionManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity_.class));
            return;
        }
        if (product == null)
            return;
        final String id = product.getId();
        // The new state is the opposite of the current one, taken before the call; product itself
        // changes only when onProductFavoriteEvent arrives.
        final boolean favorite = !product.isFavorite();
        inBackground(new Runnable() {
            @Override
            public void run() {
                productService.setFavorite(id, favorite);
            }
        });
    }

    public void onCartClick() {
        if (product == null)
            return;
        // The loading view stays until onCartUpdate hides it.
        loadingView.show();
        addProductToCart();
    }

    public void onProductDetailEvent(ProductDetailEvent e) {
        loadingView.hide();
        product = e.getProduct();
        show(product);
    }

    public void onProductTechSpecsEvent(ProductTechSpecsEvent e) {
        items.removeAllViews();
        ArrayList<SpecItem> specs = e.getSpecItems();
        if (specs != null)
            for (SpecItem spec : specs) {
                TextView row = new TextView(this);
                row.setText(getString(R.string.product_spec, spec.getName(), spec.getValue()));
                items.addView(row);
            }
        techParamsContainer.setVisibility(items.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void onGalleryPageSelectedEvent(ProductGalleryActivity.GalleryPageSelectedEvent pageSelectedEvent) {
        imagesPager.setCurrentItem(pageSelectedEvent.getPosition());
    }

    public void onProductFavoriteEvent(ProductFavoriteEvent e) {
        // Favourite events naming another product id, or arriving before product is set, are
        // ignored.
        if (product == null || !product.getId().equals(e.getProductId()))
            return;
        product.setFavorite(e.isFavorite());
        showFavorite();
        showSnackbar(getString(e.isFavorite() ? R.string.product_favorite_added : R.string.product_favorite_removed));
    }

    public void onAddDiscountEvent(AddDiscountEvent e) {
        showSnackbar(getString(R.string.product_discount_added, e.getDiscount().getCode()));
        // The reload ends in onGetCartEvent, which hides the loading view that the popup's Yes
        // button showed.
        refreshData();
    }

    public void onGetCartEvent(GetCartEvent e) {
        loadingView.hide();
    }

    /**
     * The product went into the cart: says so, and offers the product's instant discount unless the
     * cart holds it already.
     */
    public void onCartUpdate(UpdateCartEvent e) {
        loadingView.hide();
        showSnackbar(getString(R.string.product_added_to_cart));
        Discount instantDiscount = product.getInstantDiscount();
        // The popup's Yes handler later reads the discount from product again, not from this
        // local.
        if (instantDiscount != null && !e.getCart().contains(instantDiscount)) {
            discountPopup.setCode(instantDiscount.getCode());
            discountPopup.setVisibility(View.VISIBLE);
        }
    }

    public void onGetProductLists(ProductListsEvent e) {
        // The rows are rebuilt from scratch on each answer, so the prompt stays at position 0 and
        // the new-list row stays last, as the spinner listener expects.
        listRows.clear();
        listRows.add(getString(R.string.product_add_to_list));
        if (e.getProductLists() != null)
            listRows.addAll(e.getProductLists());
        listRows.add(getString(R.string.product_new_list));
        listsSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listRows));
        listsLayout.setVisibility(View.VISIBLE);
    }

    public void onAddProductToList(AddProductToListEvent e) {
        showSnackbar(getString(R.string.product_added_to_list, e.getProductList().getTitle()));
    }

    public void onCreateProductList(CreateProductListEvent e) {
        showSnackbar(getString(R.string.product_list_created, e.getProductList().getTitle()));
        // The lists are reloaded after one is created, so the new list appears in the spinner.
        inBackground(new Runnable() {
            @Override
            public void run() {
                productService.getProductLists();
            }
        });
    }

    /**
     * Asks the new list's title, then creates the list with the product.
     */
    private void askNewListTitle() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.product_new_list)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entered text is trimmed, so " Tools " becomes "Tools", and a list
                        // created here is always private.
                        final ProductList list = new ProductList().setTitle(input.getText().toString().trim())
                                .setVisibility(ProductList.VISIBILITY_PRIVATE);
                        inBackground(new Runnable() {
                            @Override
                            public void run() {
                                productService.createProductList(list, product);
                            }
                        });
                    }
                })
                .show();
    }

    private void show(final Product p) {
        toolbarTitle.setText(p.getName());
        title.setText(p.getName());
        labelView.setLabels(p);
        price.setText(getString(R.string.product_price, p.getRoundedPrice()));
        // A sale means normalPrice exists and parses higher than price; for example, normal 1299
        // against price 999 shows the old price, and equal prices hide it.
        boolean sale = p.getNormalPrice() != null && ValueChecks.parsePrice(p.getNormalPrice()) > ValueChecks.parsePrice(p.getPrice());
        priceBeforeSale.setVisibility(sale ? View.VISIBLE : View.GONE);
        priceBeforeSale.setText(getString(R.string.product_price, ValueChecks.roundPrice(p.getNormalPrice())));
        // The strike-through flag is ORed into the existing flags, so the other paint flags are
        // kept.
        priceBeforeSale.setPaintFlags(priceBeforeSale.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        availability.setText(p.getAvailabilityFirstUpper());
        availability.setTextColor(ContextCompat.getColor(this, p.getAvailabilityStyleColor()));
        warranty.setText(getString(R.string.product_warranty, p.getWarranty(), p.getWarrantyServiceName()));
        showText(conditionInfo, p.getConditionInfo());
        showText(descriptionText, p.getShortDescription());
        Discount instantDiscount = p.getInstantDiscount();
        showText(discount, instantDiscount == null ? null
                : getString(R.string.product_instant_discount, instantDiscount.getName(), ValueChecks.roundPrice(instantDiscount.getNominalValue())));
        // The pager shows getPhotos, while the gallery gets the detail photos when present and the
        // same photos otherwise.
        showPhotos(p.getPhotos(), p.getDetailPhotos() != null ? p.getDetailPhotos() : p.getPhotos());
        // A null list becomes empty, so the adapter never sees null and the recycler is hidden.
        final List<RelatedProduct> related = p.getRelatedProducts() != null ? p.getRelatedProducts() : new ArrayList<RelatedProduct>();
        relatedProductsRecyclerView.setVisibility(related.isEmpty() ? View.GONE : View.VISIBLE);
        relatedProductsRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder is an empty anonymous subclass, because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final RelatedProduct rp = related.get(position);
                ((TextView) holder.itemView).setText(rp.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A related product opens a new detail screen by id only, so that screen
                        // shows the loading view until its product arrives.
                        ProductDetailActivity_.intentBuilder(ProductDetailActivity.this).setProductId(rp.getId()).start();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return related.size();
            }
        });
        // The percentage becomes stars by dividing by 20; for example, 90 percent gives 4.5 of 5.
        ratingBar.setRating(p.getAverageRatingInPercent() / 20f);
        ratingDescription.setText(getString(R.string.product_rating, p.getRatingsCount(), p.getReviewsCount()));
        showFavorite();
    }

    /**
     * The photos in the pager (the page shown is kept); a photo opens the gallery of the big ones
     * at that photo.
     */
    private void showPhotos(final ArrayList<String> photos, final ArrayList<String> galleryPhotos) {
        // The page is read before setAdapter starts the pager over and is restored afterwards, so
        // a new ProductDetailEvent keeps the user on the same photo.
        int page = imagesPager.getCurrentItem();
        imagesPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Null photos give zero pages.
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returned.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(ProductDetailActivity.this);
                imageService.loadImage(photos.get(position), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the gallery starts, so the pause that follows keeps the bus
                        // registration.
                        galleryOpen = true;
                        ProductGalleryActivity_.intentBuilder(ProductDetailActivity.this).setItems(galleryPhotos)
                                .setSelectedImage(position).setProductId(product.getId()).start();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        imagesPager.setCurrentItem(page);
        // The indicator is bound again after each new adapter, so its dots match the page count.
        indicator.setViewPager(imagesPager);
    }

    private void showFavorite() {
        btnFav.setSelected(product.isFavorite());
        btnFav.setText(product.isFavorite() ? R.string.product_favorite : R.string.product_add_favorite);
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, so missing optional fields leave no blank gap.
        view.setVisibility(ValueChecks.hasText(text) ? View.VISIBLE : View.GONE);
    }

    private void showSnackbar(String text) {
        snackbar.setText(text);
        snackbar.setVisibility(View.VISIBLE);
        // Removing the pending hide first gives a new message the full SNACKBAR_TIME instead of
        // the time left on the previous message's timer.
        snackbar.removeCallbacks(hideSnackbar);
        snackbar.postDelayed(hideSnackbar, SNACKBAR_TIME);
    }

    /**
     * Runs the call in the background; its failure is shown.
     */
    private void inBackground(final Runnable call) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any runtime exception from the call goes to handleException instead of
                    // escaping the executor thread.
                    call.run();
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }
}
