/*
 * setupViews shows the delete action only for a stored address and loads the supported countries
 * through the MiClient on BackgroundExecutor; showContent then fills the spinner and, when
 * editing, the inputs. save checks the inputs and builds a new Address, send runs the request and
 * posts the stored result on the bus, and onDeliveryAddressCUD closes the screen with it. The
 * countries list is shared: spinner positions index it, so save reads the country code at the
 * selected position.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiDrawerActivity;
import cz.dranetro.app.events.DeliveryAddressCudEvent;
import cz.dranetro.app.model.Address;
import cz.dranetro.app.model.Country;
import cz.dranetro.app.model.request.DeliveryAddressCUDRequest;
import cz.dranetro.app.model.request.SupportedCountriesRequest;
import cz.dranetro.app.services.WishlistManager;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Form of a delivery address: the "address" extra is edited (updated or deleted), without it a new
 * one is created, in the country chosen from supportedCountries. An empty required input is marked
 * and nothing is sent. The answer is posted as DeliveryAddressCudEvent; the screen then returns
 * RESULT_OK with the stored address.
 */
public class AddressFormActivity extends MiDrawerActivity {

    protected WishlistManager wishlistManager;
    /**
     * The address being edited; when it is null or has no id, save creates a new one and the
     * delete action stays hidden.
     */
    protected Address address;

    AppCompatSpinner spinner;
    TextInputLayout emailInput;
    TextInputLayout phoneInput;
    TextInputLayout streetInput;
    TextInputLayout cityInput;
    TextInputLayout zipInput;
    TextInputLayout faxInput;
    TextInputLayout addresseInput;
    TextInputLayout noteInput;

    /** The supported countries, in the spinner's order. */
    final List<Country> countries = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        View delete = findViewById(R.id.addressDelete);
        // Without a server id there is nothing stored to delete, so the action shows only for an
        // address that has one.
        delete.setVisibility(address != null && address.getId() != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete sends the address as received, not the values currently typed in the
                // inputs.
                send(DeliveryAddressCUDRequest.COMMAND_DELETE, address);
            }
        });
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Country> loaded = activityComponent.getMiClient()
                            .getSupportedCountries(new SupportedCountriesRequest()).getResult().getCountries();
                    // Clearing before adding keeps a repeated load from appending, so spinner
                    // position i still matches countries.get(i).
                    countries.clear();
                    countries.addAll(loaded);
                    showContent();
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    public void showLoading() {
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
    }

    /**
     * The country spinner and the inputs with the edited address.
     */
    public void showContent() {
        hideLoading();
        List<String> names = new ArrayList<>();
        for (Country c : countries)
            names.add(c.getName());
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        if (address != null) {
            // The spinner's position i names countries.get(i), so the index of the matching code
            // is selected; with no match the spinner keeps its default position.
            for (int i = 0; i < countries.size(); i++)
                if (countries.get(i).getCode().equals(address.getCountry()))
                    spinner.setSelection(i);
            set(addresseInput, address.getAddressee());
            set(streetInput, address.getStreet());
            set(cityInput, address.getCity());
            set(zipInput, address.getZip());
            set(emailInput, address.getEmail());
            set(phoneInput, address.getPhone());
            set(faxInput, address.getFax());
            set(noteInput, address.getNote());
        }
    }

    /**
     * Save: marks the empty required inputs, or sends the address (UPDATE of the edited one, else
     * CREATE).
     */
    void save() {
        // The single & runs all four checks, so every empty input gets its error at once; e.g. an
        // empty street and an empty zip are both marked, not only the street.
        boolean ok = required(addresseInput) & required(streetInput) & required(cityInput) & required(zipInput);
        // A negative position means nothing is selected, e.g. the country list is empty, so there
        // is no code to send.
        if (!ok || spinner.getSelectedItemPosition() < 0)
            return;
        Address a = new Address();
        // Copying the id is what picks the command below: an id gives UPDATE, null gives CREATE.
        a.setId(address == null ? null : address.getId());
        a.setAddressee(text(addresseInput));
        a.setStreet(text(streetInput));
        a.setCity(text(cityInput));
        a.setZip(text(zipInput));
        a.setCountry(countries.get(spinner.getSelectedItemPosition()).getCode());
        a.setEmail(text(emailInput));
        a.setPhone(text(phoneInput));
        a.setFax(text(faxInput));
        a.setNote(text(noteInput));
        send(a.getId() == null ? DeliveryAddressCUDRequest.COMMAND_CREATE : DeliveryAddressCUDRequest.COMMAND_UPDATE, a);
    }

    void send(final String command, final Address a) {
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Address stored = activityComponent.getMiClient()
                            .deliveryAddress(new DeliveryAddressCUDRequest(command, a)).getResult().getDeliveryAddress();
                    // The result reaches onDeliveryAddressCUD through the bus rather than by a
                    // direct call.
                    activityComponent.getBus().post(new DeliveryAddressCudEvent(command, stored));
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    public void onDeliveryAddressCUD(DeliveryAddressCudEvent event) {
        hideLoading();
        // The caller receives the address as returned by the request, under the "address" extra.
        setResult(RESULT_OK, new Intent().putExtra("address", event.getDeliveryAddress()));
        finish();
    }

    private boolean required(TextInputLayout input) {
        boolean filled = text(input).length() > 0;
        // Setting null on a filled input clears an error left from an earlier attempt.
        input.setError(filled ? null : getString(R.string.error_required));
        return filled;
    }

    private static String text(TextInputLayout input) {
        // Trimmed, so an input holding only spaces counts as empty in required and values are sent
        // without padding.
        return input.getEditText().getText().toString().trim();
    }

    private static void set(TextInputLayout input, String text) {
        input.getEditText().setText(text);
    }
}
