/*
 * Owns the shared Otto bus and builds the three REST clients the screens use, each on its first
 * request. The two JSON clients share a converter that adds the session token to each request's
 * params and, on the way back, turns an error answer or a missing result into exceptions and
 * stores any new token. Their error handler then lets a converter's runtime exceptions escape
 * Retrofit unwrapped. The XML client for the company registry uses neither and is built on the
 * same base address.
 */
package cz.dranetro.app.events;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.Type;

import cz.dranetro.app.app.Endpoints;
import cz.dranetro.app.model.response.BaseResponse;
import cz.dranetro.app.model.response.TokenResponseResult;
import cz.dranetro.app.rest.MiClient;
import cz.dranetro.app.rest.MiClientAres;
import cz.dranetro.app.rest.MiClientGoogle;
import cz.dranetro.app.rest.exception.ErrorResponseException;
import cz.dranetro.app.rest.exception.MissingResultException;
import cz.dranetro.app.session.SessionManager;
import cz.dranetro.app.session.SessionManager_;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.converter.SimpleXMLConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * The event bus and the REST clients of the screens, all on the one endpoint setting
 * ({@link Endpoints}). Reached as ActivityComponent_.getInstance_(context).
 * <p>
 * The bus delivers on the posting thread; the screens move their subscribers to the main thread.
 * Each JSON-RPC call carries the session's token as {@code params.token}. An answer with an
 * {@code error} is thrown as {@link ErrorResponseException}, one without result as
 * {@link MissingResultException}; the token an answer carries is kept in the session.
 */
public class ActivityComponent {

    protected final Context context;
    /**
     * ThreadEnforcer.ANY lets register and post run on any thread, background workers included;
     * Otto's default bus allows only the main thread.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    private MiClient miClient;
    private MiClientAres miClientAres;
    private MiClientGoogle miClientGoogle;

    protected ActivityComponent(Context context) {
        this.context = context;
    }

    public Bus getBus() {
        return bus;
    }

    /**
     * Synchronized, so two threads asking at once still build one client; a built client keeps the
     * base address it read then.
     */
    public synchronized MiClient getMiClient() {
        if (miClient == null)
            miClient = json().create(MiClient.class);
        return miClient;
    }

    public synchronized MiClientAres getMiClientAres() {
        if (miClientAres == null)
            miClientAres = new RestAdapter.Builder().setEndpoint(Endpoints.getBaseUrl())
                    .setConverter(new SimpleXMLConverter()).build().create(MiClientAres.class);
        return miClientAres;
    }

    public synchronized MiClientGoogle getMiClientGoogle() {
        if (miClientGoogle == null)
            miClientGoogle = json().create(MiClientGoogle.class);
        return miClientGoogle;
    }

    private RestAdapter json() {
        return new RestAdapter.Builder().setEndpoint(Endpoints.getBaseUrl())
                .setConverter(new SessionConverter(new Gson(), SessionManager_.getInstance_(context)))
                // the converter's exceptions reach the caller as they are
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Retrofit wraps a converter's exception as an UNEXPECTED error; when the
                        // wrapped exception is a RuntimeException it is returned in place of the
                        // wrapper. Every other failure, such as NETWORK, stays a RetrofitError,
                        // which is what handleException tells apart.
                        return cause.getKind() == RetrofitError.Kind.UNEXPECTED
                                && cause.getCause() instanceof RuntimeException ? cause.getCause() : cause;
                    }
                })
                .build();
    }

    private static class SessionConverter extends GsonConverter {

        private final Gson gson;
        private final SessionManager session;

        SessionConverter(Gson gson, SessionManager session) {
            super(gson);
            this.gson = gson;
            this.session = session;
        }

        @Override
        public TypedOutput toBody(Object object) {
            // The request becomes a JSON tree first, so the token can be added inside its params
            // member without the request classes declaring a token field.
            JsonElement json = gson.toJsonTree(object);
            String token = session.getToken();
            // Skipped when there is no token or the body is not an object with params; params must
            // itself be a JSON object for the token to be added.
            if (token != null && json.isJsonObject() && json.getAsJsonObject().has("params"))
                json.getAsJsonObject().getAsJsonObject("params").addProperty("token", token);
            // Example: a body whose params hold only an id is sent with params holding that id and
            // the session's token.
            return super.toBody(json);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            Object answer = super.fromBody(body, type);
            if (answer instanceof BaseResponse) {
                BaseResponse<?> response = (BaseResponse<?>) answer;
                // The error is thrown before the result check, so an answer with an error and no
                // result reports the server's error, and a token is stored only from a successful
                // answer.
                if (response.hasError())
                    throw new ErrorResponseException(response.getError());
                if (response.getResult() == null)
                    throw new MissingResultException();
                // Saved before the answer returns, so the next request's toBody already sends the
                // new token.
                if (response.getResult() instanceof TokenResponseResult)
                    session.updateToken((TokenResponseResult) response.getResult());
            }
            return answer;
        }
    }
}
