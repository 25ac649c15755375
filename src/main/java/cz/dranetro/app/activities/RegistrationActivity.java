/*
 * Builds the registration form into contentFrame, loads the supported countries into the spinner,
 * and turns the form into a UserData that is sent to the backend. Three background jobs share the
 * activity's state. loadCountries fills countries, which the spinner and userData both read by
 * position, so the two must keep the same order. lookUpCompany writes registry data into the form
 * fields on the UI thread. register sends the built user and, once it succeeds, stores that user
 * in sessionManager and closes the screen with RESULT_OK. Every job shows loadingView first, and
 * failures go to handleException or handleErrorResource.
 */
package cz.dranetro.app.activities;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Address;
import cz.dranetro.app.model.Company;
import cz.dranetro.app.model.Country;
import cz.dranetro.app.model.RegistrationType;
import cz.dranetro.app.model.UserData;
import cz.dranetro.app.model.request.RegisterRequest;
import cz.dranetro.app.model.request.SupportedCountriesRequest;
import cz.dranetro.app.model.xml.AresAddress;
import cz.dranetro.app.model.xml.AresVBAS;

import org.androidannotations.api.BackgroundExecutor;

import retrofit.RetrofitError;

/**
 * Registration of an individual or a company (UserData), with the countries of supportedCountries.
 * A company's IČO fills its name, DIČ and address from the company registry. Registered, the new
 * account is signed in and the screen returns RESULT_OK; the backend's validation errors are shown.
 */
public class RegistrationActivity extends MiActivity {

    /**
     * Selects between the individual and company types. Only the company button makes companyGroup
     * visible and makes userData attach a Company.
     */
    RadioGroup typeGroup;
    View companyGroup;
    EditText icoInput;
    EditText companyNameInput;
    EditText dicInput;
    EditText emailInput;
    EditText passwordInput;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText phoneInput;
    EditText streetInput;
    EditText cityInput;
    EditText zipInput;
    Spinner countrySpinner;

    /** The supported countries, in the spinner's order. */
    final List<Country> countries = new ArrayList<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        // The form is inflated into contentFrame, so every view below is looked up there. These
        // fields stay null until setupViews has run.
        getLayoutInflater().inflate(R.layout.registration_content, contentFrame, true);
        typeGroup = contentFrame.findViewById(R.id.regType);
        companyGroup = contentFrame.findViewById(R.id.regCompanyGroup);
        icoInput = contentFrame.findViewById(R.id.regIco);
        companyNameInput = contentFrame.findViewById(R.id.regCompanyName);
        dicInput = contentFrame.findViewById(R.id.regDic);
        emailInput = contentFrame.findViewById(R.id.regEmail);
        passwordInput = contentFrame.findViewById(R.id.regPassword);
        firstNameInput = contentFrame.findViewById(R.id.regFirstName);
        lastNameInput = contentFrame.findViewById(R.id.regLastName);
        phoneInput = contentFrame.findViewById(R.id.regPhone);
        streetInput = contentFrame.findViewById(R.id.regStreet);
        cityInput = contentFrame.findViewById(R.id.regCity);
        zipInput = contentFrame.findViewById(R.id.regZip);
        countrySpinner = contentFrame.findViewById(R.id.regCountry);
        // Switching the type only changes visibility, and the hidden company fields keep their
        // text. userData decides by the checked button, not by what is visible.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                companyGroup.setVisibility(checkedId == R.id.regCompany ? View.VISIBLE : View.GONE);
            }
        });
        contentFrame.findViewById(R.id.regIcoLookup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IČO is trimmed before the lookup, so spaces around a pasted number don't
                // reach the registry request.
                lookUpCompany(icoInput.getText().toString().trim());
            }
        });
        contentFrame.findViewById(R.id.regSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is read on the UI thread when the button is clicked, and the background
                // job sends the finished UserData.
                register(userData());
            }
        });
        // Countries are requested once, at setup. Until they arrive the spinner has no adapter,
        // and userData sets no country.
        loadCountries();
    }

    public void onBeforeLoad() {
        loadingView.show();
    }

    public void onAfterLoad() {
        loadingView.hide();
    }

    /**
     * Shows the loaded countries in the spinner.
     */
    public void onRefresh() {
        // Names are copied in the same order as countries, so spinner position i stands for
        // countries.get(i) in both showCompany and userData.
        List<String> names = new ArrayList<>();
        for (Country country : countries)
            names.add(country.getName());
        countrySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    void loadCountries() {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The final list is cleared and refilled in place, which keeps the position
                    // mapping that the spinner and userData rely on.
                    countries.clear();
                    countries.addAll(activityComponent.getMiClient().getSupportedCountries(new SupportedCountriesRequest())
                            .getResult().getCountries());
                    onRefresh();
                    onAfterLoad();
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    /**
     * Fills the company's name, DIČ and address from the registry; an IČO it doesn't know is told.
     */
    void lookUpCompany(final String ico) {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first registry response is read. Its VBAS part carries the name,
                    // the DIČ and the address.
                    final AresVBAS company = activityComponent.getMiClientAres().getAresData(ico)
                            .getAresResponses().get(0).getAresVBAS();
                    // The job runs on the executor, so the form fields are set through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCompany(company);
                        }
                    });
                    onAfterLoad();
                } catch (RetrofitError e) {
                    // an answer without the company's data (VBAS) doesn't map
                    if (e.getKind() == RetrofitError.Kind.CONVERSION)
                        handleErrorResource(R.string.registration_company_not_found);
                    else
                        handleException(e);
                }
            }
        });
    }

    void showCompany(AresVBAS company) {
        companyNameInput.setText(company.name);
        dicInput.setText(company.dic);
        AresAddress address = company.address;
        if (address != null) {
            // Street and house number are joined with a space when both exist; otherwise whichever
            // is present is used. For example, street "Main" with number "12" gives "Main 12", and
            // a missing street gives "12".
            streetInput.setText(address.street == null ? address.houseNumber
                    : address.houseNumber == null ? address.street : address.street + " " + address.houseNumber);
            cityInput.setText(address.city);
            zipInput.setText(address.zip);
            // The country is matched by name against the loaded list. If several names match, the
            // last one is selected; if none matches, the spinner keeps its current choice.
            for (int i = 0; i < countries.size(); i++)
                if (countries.get(i).getName().equals(address.country))
                    countrySpinner.setSelection(i);
        }
    }

    UserData userData() {
        UserData user = new UserData();
        user.setEmail(text(emailInput));
        // Unlike every other field, the password is read without trimming, so leading or trailing
        // spaces stay part of it.
        user.setPassword(passwordInput.getText().toString());
        user.setFirstName(text(firstNameInput));
        user.setLastName(text(lastNameInput));
        user.setPhone(text(phoneInput));
        // The type follows the checked radio button. With the company button unchecked, the user
        // registers as an individual and no Company is attached.
        boolean company = typeGroup.getCheckedRadioButtonId() == R.id.regCompany;
        user.setRegistrationType(company ? RegistrationType.COMPANY : RegistrationType.INDIVIDUAL);
        if (company) {
            Company c = new Company();
            c.setIco(text(icoInput));
            c.setName(text(companyNameInput));
            c.setDic(text(dicInput));
            user.setCompany(c);
        }
        Address address = new Address();
        address.setStreet(text(streetInput));
        address.setCity(text(cityInput));
        address.setZip(text(zipInput));
        // getSelectedItemPosition returns -1 when nothing is selected, for example before the
        // countries load. The range check then leaves the address without a country instead of
        // failing.
        int country = countrySpinner.getSelectedItemPosition();
        if (country >= 0 && country < countries.size())
            address.setCountry(countries.get(country).getCode());
        user.setAddress(address);
        return user;
    }

    void register(final UserData user) {
        onBeforeLoad();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // the answer's token signs the new account in
                    activityComponent.getMiClient().register(new RegisterRequest(user));
                    // The password is cleared after the request, so the user kept in
                    // sessionManager holds no password.
                    user.setPassword(null);
                    sessionManager.setUser(user);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hiding the loader, setting the result and finishing all touch the
                            // activity, so they run on the UI thread.
                            loadingView.hide();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    /**
     * Returns an input's text with the surrounding whitespace removed. It is used for every field
     * except the password.
     */
    private static String text(EditText input) {
        return input.getText().toString().trim();
    }
}
