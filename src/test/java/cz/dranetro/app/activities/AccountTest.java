/*
 * Robolectric tests of the account screens against the shared stub server. Each test starts the
 * stub and logs out, then builds an activity, types into its fields, clicks its buttons and lets
 * TestStub.await finish the background calls. It then checks the screen, the session singleton
 * and, through the app's MiClient, what the server now holds. The helpers at the end fill inputs,
 * read the snackbar and fetch the server's personal info, which the registration, profile and
 * address checks treat as the record of what was saved.
 */
package cz.dranetro.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.R;
import cz.dranetro.app.TestStub;
import cz.dranetro.app.app.Endpoints;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.events.MergeCartEvent;
import cz.dranetro.app.model.Address;
import cz.dranetro.app.model.RegistrationType;
import cz.dranetro.app.model.UserData;
import cz.dranetro.app.model.request.PersonalInfoRequest;
import cz.dranetro.app.model.response.PersonalInfoResponse;
import cz.dranetro.app.rest.MiClient;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.session.SessionManager_;
import stubs.server.JsonRpc;
import stubs.server.StubServer;
import stubs.signin.FacebookLoginStandIn;
import stubs.signin.GoogleSignInStandIn;

/** The account screens: login, external login, registration, profile and the delivery address form. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The app's session singleton, checked after each flow for its token and user.
     */
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        // start also resets the base URL, which emptyFieldIsRefusedBeforeAnyRequest points at its
        // own server; the logout makes every test begin without a token.
        TestStub.start();
        session = SessionManager_.getInstance_(RuntimeEnvironment.getApplication());
        session.logout();
    }

    /**
     * Subscriber on the app's bus that keeps the last MergeCartEvent, so the login test can tell
     * the merge happened and compare its cart with the cached one.
     */
    public static class MergeCounter {
        MergeCartEvent last;

        @Subscribe
        public void onMerge(MergeCartEvent e) {
            last = e;
        }
    }

    @Test
    public void loginKeepsTokenAndUserMergesTheCartAndReturns_wrongPasswordShowsTheMessage() {
        MergeCounter merges = new MergeCounter();
        // Registered before the login, so the merge event posted after a successful sign-in is not
        // missed.
        ActivityComponent_.getInstance_(RuntimeEnvironment.getApplication()).getBus().register(merges);
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // A wrong password first: the stub refuses it, the screen shows the backend's message, and
        // the session must stay logged out.
        submit(login, "jan.novak@example.com", "spatne");
        TestStub.await(() -> snackbar(login) != null);
        assertEquals("Wrong email or password.", snackbar(login));
        assertFalse(session.isLoggedIn());

        // The second attempt succeeds, and the activity finishes with RESULT_OK once the token and
        // user are stored.
        submit(login, "jan.novak@example.com", "heslo123");
        TestStub.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(session.getToken());
        assertEquals("Novák", session.getUser().getLastName());
        assertNotNull(merges.last);
        // The cart carried by the event must equal the one now in the session cache, so the merged
        // cart has replaced the cached one.
        assertEquals(merges.last.getCart(), SessionManager.getCache(login).getCart());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        // A second stub on a free port, so the login handler can be replaced by one that counts
        // calls without touching the shared server.
        StubServer counting = StubServer.start(0);
        try {
            Endpoints.setBaseUrl(counting.baseUrl());
            AtomicInteger calls = new AtomicInteger();
            // Every call is counted and then refused, so the test sees whether a request left the
            // app at all.
            counting.rpc().register("login", call -> {
                calls.incrementAndGet();
                throw new JsonRpc.RpcException(JsonRpc.LOGIN_FAILED, "Counted.");
            });
            LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
            submit(login, "jan.novak@example.com", "");
            // Pumping the looper for 300 ms of wall time gives any request that did go out time to
            // reach the counter before it is checked for zero.
            long later = System.currentTimeMillis() + 300;
            TestStub.await(() -> System.currentTimeMillis() > later);
            assertEquals(0, calls.get());
            // Only the empty field gets an error; the filled email does not.
            assertNotNull(login.passwordInput.getError());
            assertNull(login.emailInput.getError());
            // A one-character password passes the local check, and exactly one call arriving shows
            // the counter works.
            submit(login, "jan.novak@example.com", "x");
            TestStub.await(() -> calls.get() == 1);
        } finally {
            // Stopped in finally, so a failed assertion does not leave this server running.
            counting.stop();
        }
    }

    @Test
    public void googleThroughTheTokenEndpointAndFacebookLogInThroughExternalLogin() {
        LoginActivity_ google = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The Google button completes a sign-in, and the screen finishes once the session holds
        // that account as its user.
        google.findViewById(R.id.loginGoogle).performClick();
        TestStub.await(google::isFinishing);
        assertEquals(GoogleSignInStandIn.account, session.getUser().getEmail());

        // Logged out again, so the Facebook flow has to set a fresh user and token of its own.
        session.logout();
        LoginActivity_ facebook = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        facebook.findViewById(R.id.loginFacebook).performClick();
        TestStub.await(facebook::isFinishing);
        assertEquals(FacebookLoginStandIn.account, session.getUser().getEmail());
        assertNotNull(session.getToken());
    }

    @Test
    public void registrationOfACompanyFillsItFromTheRegistryAndShowsValidationErrorsOnePerLine() {
        RegistrationActivity_ reg = Robolectric.buildActivity(RegistrationActivity_.class).setup().get();
        // The country list loads in the background; three entries mean it has arrived, so the
        // lookup's country can be selected in it.
        TestStub.await(() -> reg.countrySpinner.getCount() == 3);
        reg.findViewById(R.id.regCompany).performClick();
        assertEquals(View.VISIBLE, reg.companyGroup.getVisibility());
        reg.icoInput.setText("87654326");
        // Looking up the company number fills the name, tax id and address from the stub's
        // registry; the name appearing is the signal that the answer was applied.
        reg.findViewById(R.id.regIcoLookup).performClick();
        TestStub.await(() -> reg.companyNameInput.getText().length() > 0);
        assertEquals("Vzorová Dílna a.s.", reg.companyNameInput.getText().toString());
        assertEquals("CZ87654326", reg.dicInput.getText().toString());
        assertEquals("Zkušební 5", reg.streetInput.getText().toString());
        assertEquals("Brno", reg.cityInput.getText().toString());
        assertEquals("60200", reg.zipInput.getText().toString());
        assertEquals("Česká republika", reg.countrySpinner.getSelectedItem());

        // Submitting with the personal fields empty: each failed rule becomes one line of the
        // snackbar.
        reg.findViewById(R.id.regSubmit).performClick();
        TestStub.await(() -> snackbar(reg) != null);
        assertEquals("A valid e-mail is required.\nFirst name is required.\nLast name is required.\n"
                + "Phone is required.\nPassword must have at least 6 characters.", snackbar(reg));

        // The stub keeps its data across tests and runs, so a nanoTime suffix gives an address no
        // earlier registration used.
        String email = "firma" + System.nanoTime() + "@example.com";
        reg.emailInput.setText(email);
        reg.passwordInput.setText("firma123");
        reg.firstNameInput.setText("Petr");
        reg.lastNameInput.setText("Dílenský");
        reg.phoneInput.setText("+420 603 000 003");
        reg.findViewById(R.id.regSubmit).performClick();
        TestStub.await(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Read back from the server, which shows what the registration actually stored, including
        // the country code behind the selected spinner name.
        UserData user = info(reg).getUserData();
        assertEquals(email, user.getEmail());
        assertEquals(RegistrationType.COMPANY, user.getRegistrationType());
        assertEquals("Vzorová Dílna a.s.", user.getCompany().getName());
        assertEquals("87654326", user.getCompany().getIco());
        assertEquals("CZ", user.getAddress().getCountry());
    }

    @Test
    public void registrationOfAnIndividual() {
        RegistrationActivity_ reg = Robolectric.buildActivity(RegistrationActivity_.class).setup().get();
        TestStub.await(() -> reg.countrySpinner.getCount() == 3);
        String email = "osoba" + System.nanoTime() + "@example.com";
        // fill takes pairs of input and text.
        fill(reg.emailInput, email, reg.passwordInput, "osoba123", reg.firstNameInput, "Ola", reg.lastNameInput, "Nová",
                reg.phoneInput, "+421 900 000 000", reg.streetInput, "Hlavná 1", reg.cityInput, "Bratislava",
                reg.zipInput, "81101");
        // Position 1 of the three countries, which the server stores as SK.
        reg.countrySpinner.setSelection(1);
        reg.findViewById(R.id.regSubmit).performClick();
        TestStub.await(reg::isFinishing);
        UserData user = info(reg).getUserData();
        assertEquals(RegistrationType.INDIVIDUAL, user.getRegistrationType());
        assertNull(user.getCompany());
        assertEquals("SK", user.getAddress().getCountry());
        // The registration sets the session's user as well as the server record.
        assertEquals("Nová", session.getUser().getLastName());
    }

    @Test
    public void profileShowsInformationAndBonusPointsSavesEditsAndLogsOut() {
        // Logged in directly through the client, so the profile screen opens with a token already
        // in the session.
        TestStub.login(RuntimeEnvironment.getApplication(), "eva.svobodova@example.com", "tajne456");
        ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        // userData is set when the profile load returns; the fields are bound from it.
        TestStub.await(() -> profile.userData != null);
        assertEquals("eva.svobodova@example.com", profile.emailInput.getText().toString());
        assertEquals("Eva", profile.firstNameInput.getText().toString());
        assertEquals("Bonusové body: 35", profile.bonusPointsView.getText().toString());

        // A value that differs between runs, so the check below can only pass if this save reached
        // the server; for example, a nanoTime of 123456789 gives +420 602 456789.
        String phone = "+420 602 " + (System.nanoTime() % 1000000);
        profile.phoneInput.setText(phone);
        profile.findViewById(R.id.profileSave).performClick();
        TestStub.await(() -> "Údaje byly uloženy.".equals(snackbar(profile)));
        assertEquals(phone, info(profile).getUserData().getPhone());
        // a save the server refuses leaves the session's user as it was
        profile.lastNameInput.setText("");
        profile.findViewById(R.id.profileSave).performClick();
        TestStub.await(() -> "Last name is required.".equals(snackbar(profile)));
        assertEquals("Svobodová", session.getUser().getLastName());

        // Logout takes effect at once: the session and finishing state are checked straight after
        // the click, without await.
        profile.findViewById(R.id.profileLogout).performClick();
        assertFalse(session.isLoggedIn());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void addressFormCreatesUpdatesAndDeletesAndMarksEmptyRequiredInputs() {
        TestStub.login(RuntimeEnvironment.getApplication(), "jan.novak@example.com", "heslo123");
        AddressFormActivity_ create = Robolectric.buildActivity(AddressFormActivity_.class).setup().get();
        // The country spinner is filled in the background; its three entries show that the form is
        // ready.
        TestStub.await(() -> create.spinner.getCount() == 3);
        // Saving an empty form marks the required inputs and keeps the screen open; the errors are
        // checked without awaiting, because they are set during the click.
        create.findViewById(R.id.save).performClick();
        assertNotNull(create.addresseInput.getError());
        assertNotNull(create.zipInput.getError());
        assertFalse(create.isFinishing());

        // The inputs are wrapping layouts: getEditText gives the field that takes the text, while
        // errors are read from the layout itself.
        fill(create.addresseInput.getEditText(), "Jan Novák", create.streetInput.getEditText(), "Krátká 1",
                create.cityInput.getEditText(), "Kraków", create.zipInput.getEditText(), "30001");
        // Position 2, which the server stores as PL.
        create.spinner.setSelection(2);
        create.findViewById(R.id.save).performClick();
        TestStub.await(create::isFinishing);
        // The created address comes back in the result intent with the id the server gave it, and
        // is reused below to open the form for editing.
        Address created = (Address) shadowOf(create).getResultIntent().getSerializableExtra("address");
        assertNotNull(created.getId());
        assertEquals("PL", created.getCountry());

        // Passing the address opens the form prefilled, with the spinner already on its country.
        AddressFormActivity_ update = Robolectric.buildActivity(AddressFormActivity_.class,
                new Intent().putExtra("address", created)).setup().get();
        TestStub.await(() -> update.spinner.getCount() == 3);
        assertEquals("Kraków", update.cityInput.getEditText().getText().toString());
        assertEquals(2, update.spinner.getSelectedItemPosition());
        update.cityInput.getEditText().setText("Katowice");
        update.findViewById(R.id.save).performClick();
        TestStub.await(update::isFinishing);
        assertEquals("Katowice", address(update, created.getId()).getCity());

        AddressFormActivity_ delete = Robolectric.buildActivity(AddressFormActivity_.class,
                new Intent().putExtra("address", created)).setup().get();
        TestStub.await(() -> delete.spinner.getCount() == 3);
        delete.findViewById(R.id.addressDelete).performClick();
        TestStub.await(delete::isFinishing);
        // After the delete the server's personal info no longer lists the id, so address returns
        // null.
        assertNull(address(delete, created.getId()));
    }

    /**
     * Types both fields and presses the login button; the answer arrives later and must be
     * awaited.
     */
    private static void submit(LoginActivity login, String email, String password) {
        login.emailInput.setText(email);
        login.passwordInput.setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Arguments alternate: even indexes are EditTexts and odd ones the strings written into them.
     */
    private static void fill(Object... inputsAndTexts) {
        for (int i = 0; i < inputsAndTexts.length; i += 2)
            ((EditText) inputsAndTexts[i]).setText((String) inputsAndTexts[i + 1]);
    }

    /**
     * Finds the first snackbar text view in the window; null means no snackbar is shown yet, which
     * is what the awaits poll for.
     */
    private static String snackbar(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Calls the server directly on the test thread with the session's current token, bypassing the
     * screens, to see what was saved.
     */
    private static PersonalInfoResponse.PersonalInfoResponseGeneric info(Activity activity) {
        MiClient client = ActivityComponent_.getInstance_(activity).getMiClient();
        return client.getPersonalInfo(new PersonalInfoRequest()).getResult();
    }

    /**
     * Linear search of the delivery addresses by id; returns null when none matches.
     */
    private static Address address(Activity activity, String id) {
        for (Address a : info(activity).getDeliveryAddresses())
            if (a.getId().equals(id))
                return a;
        return null;
    }
}
