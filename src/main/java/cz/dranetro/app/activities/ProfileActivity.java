/*
 * Shows and edits the signed-in user's profile. Each time the screen resumes, load fetches the
 * personal information and then the bonus points on a background executor, and show fills the
 * fields and address rows on the UI thread, keeping the loaded user in userData and in the
 * session. save sends a copy of userData with the edited fields, and updates the session's user
 * only after the server accepts it. Address rows and the add button open the address form; since
 * the screen reloads on resume, changes made there show up on return.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.Address;
import cz.dranetro.app.model.UserData;
import cz.dranetro.app.model.request.BonusPointsRequest;
import cz.dranetro.app.model.request.PersonalInfoRequest;
import cz.dranetro.app.model.request.UpdatePersonalInfoRequest;
import cz.dranetro.app.model.response.PersonalInfoResponse;

import com.google.gson.Gson;

import org.androidannotations.api.BackgroundExecutor;

/**
 * The signed-in user's personal information (editable, saved with updatePersonalInformation), bonus
 * points and delivery addresses (each opens the address form, as does adding one), and logout.
 * Loaded again each time the screen comes back.
 */
public class ProfileActivity extends MiActivity {

    /**
     * Filled from the bonus points call; it is not editable.
     */
    TextView bonusPointsView;
    EditText emailInput;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText phoneInput;
    EditText passwordInput;
    LinearLayout addressesView;

    /** The loaded user, whose other fields an edit keeps. */
    UserData userData;

    @Override
    protected void setupViews() {
        super.setupViews();
        getLayoutInflater().inflate(R.layout.profile_content, contentFrame, true);
        bonusPointsView = contentFrame.findViewById(R.id.profileBonusPoints);
        emailInput = contentFrame.findViewById(R.id.profileEmail);
        firstNameInput = contentFrame.findViewById(R.id.profileFirstName);
        lastNameInput = contentFrame.findViewById(R.id.profileLastName);
        phoneInput = contentFrame.findViewById(R.id.profilePhone);
        passwordInput = contentFrame.findViewById(R.id.profilePassword);
        addressesView = contentFrame.findViewById(R.id.profileAddresses);
        contentFrame.findViewById(R.id.profileSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        contentFrame.findViewById(R.id.profileAddAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, AddressFormActivity_.class));
            }
        });
        contentFrame.findViewById(R.id.profileLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out, refreshes the cart view for the signed-out state, then closes the
                // screen.
                sessionManager.logout();
                updateCartView();
                finish();
            }
        });
    }

    @Override
    public void onResumeDeferred() {
        super.onResumeDeferred();
        // Reloads on every deferred resume, so edits made in the address form appear when the user
        // comes back.
        load();
    }

    void load() {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The two calls run one after the other on the same background task; if either
                    // fails, nothing is shown and handleException gets the error.
                    final PersonalInfoResponse.PersonalInfoResponseGeneric info =
                            activityComponent.getMiClient().getPersonalInfo(new PersonalInfoRequest()).getResult();
                    final int points = activityComponent.getMiClient().getBonusPoints(new BonusPointsRequest())
                            .getResult().getNoBonusPoints();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(info, points);
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void show(PersonalInfoResponse.PersonalInfoResponseGeneric info, int points) {
        loadingView.hide();
        userData = info.getUserData();
        // The session's user is replaced by the freshly loaded one, so it matches what the fields
        // show.
        sessionManager.setUser(userData);
        bonusPointsView.setText(getString(R.string.profile_bonus_points, points));
        emailInput.setText(userData.getEmail());
        firstNameInput.setText(userData.getFirstName());
        lastNameInput.setText(userData.getLastName());
        phoneInput.setText(userData.getPhone());
        addressesView.removeAllViews();
        if (info.getDeliveryAddresses() != null)
            for (final Address address : info.getDeliveryAddresses()) {
                TextView row = new TextView(this);
                // setPadding takes pixels, so this is 16 px on each side whatever the screen
                // density.
                row.setPadding(16, 16, 16, 16);
                row.setText(getString(R.string.address_row, address.getAddressee(), address.getStreet(), address.getZip(), address.getCity()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address goes in as an extra, so the form opens with that address to
                        // edit rather than a blank one.
                        startActivity(new Intent(ProfileActivity.this, AddressFormActivity_.class).putExtra("address", address));
                    }
                });
                addressesView.addView(row);
            }
    }

    /**
     * Sends the edited names, e-mail and phone (and a new password when one is typed) with the rest
     * of the loaded user.
     */
    void save() {
        // Before the first load there is no user to send, so pressing save does nothing.
        if (userData == null)
            return;
        // A copy: the session's user changes only when the server accepts the save.
        final UserData edited = new Gson().fromJson(new Gson().toJson(userData), UserData.class);
        edited.setEmail(emailInput.getText().toString().trim());
        edited.setFirstName(firstNameInput.getText().toString().trim());
        edited.setLastName(lastNameInput.getText().toString().trim());
        edited.setPhone(phoneInput.getText().toString().trim());
        String password = passwordInput.getText().toString();
        // The password is not trimmed, unlike the other fields; an empty field sends null instead
        // of an empty password.
        edited.setPassword(password.isEmpty() ? null : password);
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    activityComponent.getMiClient().updatePersonalInfo(new UpdatePersonalInfoRequest(edited));
                    // Cleared before the user is stored in the session, so the session's user does
                    // not keep the typed password.
                    edited.setPassword(null);
                    sessionManager.setUser(edited);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hide();
                            // The password field is emptied only after a successful save; after a
                            // failure the typed password stays.
                            passwordInput.setText("");
                            showMessage(getString(R.string.profile_saved));
                        }
                    });
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }
}
