/*
 * Signs the user in by e-mail and password, by Google, or by Facebook, and sends every success
 * down one shared path. Each way shows the loading view, runs its requests on BackgroundExecutor,
 * and hands any exception to handleException. Every success reaches loggedIn, which keeps the user
 * when there is an answer and tries the cart merge. Only then, on the UI thread, does it hide the
 * loading view and finish with RESULT_OK. A registration that returns RESULT_OK takes the same
 * path with no answer.
 */
package cz.dranetro.app.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cz.dranetro.app.R;
import cz.dranetro.app.app.MiActivity;
import cz.dranetro.app.model.ExternalLoginType;
import cz.dranetro.app.model.request.ExternalLoginRequest;
import cz.dranetro.app.model.request.LoginRequest;
import cz.dranetro.app.model.response.LoginResponse;
import cz.dranetro.app.services.CartService_;
import cz.dranetro.app.utils.Logger;
import stubs.signin.FacebookLoginStandIn;
import stubs.signin.GoogleSignInStandIn;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Login with e-mail and password, with Google (its code traded at the token endpoint) or with
 * Facebook, or a way to registration. Once signed in, the session holds the token and the user,
 * the account's cart is posted as MergeCartEvent, and the screen returns RESULT_OK to the one that
 * asked.
 */
public class LoginActivity extends MiActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Request code for the registration screen; onActivityResult matches it before starting the
     * sign-in path.
     */
    static final int REQUEST_REGISTRATION = 1;

    EditText emailInput;
    EditText passwordInput;

    @Override
    protected void setupViews() {
        super.setupViews();
        // The layout goes into contentFrame from MiActivity, so every view below is looked up in
        // that frame rather than in the whole window.
        getLayoutInflater().inflate(R.layout.login_content, contentFrame, true);
        emailInput = contentFrame.findViewById(R.id.loginEmail);
        passwordInput = contentFrame.findViewById(R.id.loginPassword);
        contentFrame.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        contentFrame.findViewById(R.id.loginGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginGoogle();
            }
        });
        contentFrame.findViewById(R.id.loginFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook needs no token exchange, so its access token goes to externalLogin
                // unchanged.
                externalLogin(ExternalLoginType.FACEBOOK, FacebookLoginStandIn.accessToken());
            }
        });
        contentFrame.findViewById(R.id.loginRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startForResult is needed so that onActivityResult gets the registration's
                // outcome under REQUEST_REGISTRATION.
                RegistrationActivity_.intent(LoginActivity.this).startForResult(REQUEST_REGISTRATION);
            }
        });
    }

    /**
     * Refuses an empty e-mail or password (marking the field) before any request.
     */
    void login() {
        // The e-mail is trimmed, but the password is sent as typed, so leading or trailing spaces
        // stay part of it.
        final String email = emailInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        // The non-short-circuit & runs required on both fields, so both get marked at once; with
        // && an empty e-mail would leave an empty password unmarked.
        boolean ok = required(emailInput) & required(passwordInput);
        if (!ok)
            return;
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both the network call and loggedIn run off the UI thread; only loggedIn's
                    // last step switches back to it.
                    loggedIn(activityComponent.getMiClient().login(new LoginRequest(email, password)));
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    /**
     * Google: the sign-in's server auth code is traded at the token endpoint for the access token
     * that the external login carries.
     */
    void loginGoogle() {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The steps run in order: the Google client trades the server auth code,
                    // client id and secret for a token, and only that token goes to the app's own
                    // external login. A failure in either step skips the rest and reaches
                    // handleException.
                    String accessToken = activityComponent.getMiClientGoogle().getAccessToken("authorization_code",
                            getString(R.string.google_client_id), getString(R.string.google_client_secret),
                            GoogleSignInStandIn.serverAuthCode(), null).getAccessToken();
                    loggedIn(activityComponent.getMiClient().externalLogin(
                            new ExternalLoginRequest(ExternalLoginType.GOOGLE, accessToken)));
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    void externalLogin(final ExternalLoginType type, final String accessToken) {
        loadingView.show();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loggedIn(activityComponent.getMiClient().externalLogin(new ExternalLoginRequest(type, accessToken)));
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // registration signs the new account in
        if (requestCode == REQUEST_REGISTRATION && resultCode == RESULT_OK) {
            // Every other caller runs loggedIn on a background thread, and this one does the same.
            loadingView.show();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loggedIn(null);
                }
            });
        }
    }

    /**
     * In the background: the token is already kept (the answer carries it); keeps the user, merges
     * the cart and returns to the screen that asked.
     */
    private void loggedIn(LoginResponse response) {
        // A null response, from the registration path, leaves the session's user as it was.
        if (response != null)
            sessionManager.setUser(response.getResult().getUser());
        // The merge is tried before finishing, so the caller gets RESULT_OK only after the cart
        // step has run.
        mergeCart();
        // Views may only be touched on the UI thread, so hiding the loading view and finishing are
        // switched back to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The device's cart is merged into the account's after sign-in, which is cached and posted as
     * MergeCartEvent. A cart that can't be merged leaves the login done.
     */
    private void mergeCart() {
        try {
            // Any exception is logged and swallowed, so a failed merge never stops the finish that
            // follows.
            CartService_.getInstance_(this).mergeLocalCart();
        } catch (Exception e) {
            Logger.error(TAG, "Cart not merged", e);
        }
    }

    private boolean required(EditText input) {
        // An input holding only spaces counts as empty. The error is set when the field is empty
        // and cleared with null when it is filled, so a corrected field loses its old mark.
        boolean filled = input.getText().toString().trim().length() > 0;
        input.setError(filled ? null : getString(R.string.error_required));
        return filled;
    }
}
