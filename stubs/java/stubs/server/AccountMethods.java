// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.JsonRpc.Call;
import stubs.server.JsonRpc.RpcException;
import stubs.signin.FacebookLoginStandIn;
import stubs.signin.GoogleSignInStandIn;

/**
 * The account methods: login (in place of ShopMethods' login, adding the user and the accounts
 * registered here), externalLogin, registration, supportedCountries, personalInformation,
 * updatePersonalInformation, bonusPoints and deliveryAddressCUD. Accounts are the users of
 * users.json (fields id, email, password, firstName, lastName, telephone, and here registrationType,
 * company, address) plus those registered, kept in memory; countries, bonus points and the first
 * delivery addresses come from accounts.json. Results use the app's UserData / Address field names.
 */
final class AccountMethods {

    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> addresses = new ConcurrentHashMap<>();
    private final JsonArray countries;
    private final JsonObject bonusPoints;
    private final AtomicInteger ids = new AtomicInteger(100);

    private AccountMethods(Path dataDir) throws IOException {
        for (JsonElement e : StubServer.readJson(dataDir.resolve("users.json")).getAsJsonObject().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            accounts.put(key(ShopData.str(u, "email")), u);
        }
        JsonObject data = StubServer.readJson(dataDir.resolve("accounts.json")).getAsJsonObject();
        countries = data.getAsJsonArray("countries");
        bonusPoints = data.getAsJsonObject("bonusPoints");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("deliveryAddresses").entrySet())
            addresses.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
    }

    static void register(JsonRpc rpc, ShopData shop) {
        AccountMethods m;
        try {
            m = new AccountMethods(shop.dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        rpc.register("login", m::login);
        rpc.register("externalLogin", m::externalLogin);
        rpc.register("registration", m::registration);
        rpc.register("supportedCountries", m::supportedCountries);
        rpc.register("personalInformation", m::personalInformation);
        rpc.register("updatePersonalInformation", m::updatePersonalInformation);
        rpc.register("bonusPoints", m::bonusPoints);
        rpc.register("deliveryAddressCUD", m::deliveryAddressCUD);
    }

    /** LoginRequest params {email, password}; LoginResponse result {token, user}, a new session. */
    JsonElement login(Call call) throws RpcException {
        String email = call.string("email") != null ? call.string("email") : call.string("login");
        JsonElement pw = call.params.get("password");
        String password = pw != null && pw.isJsonPrimitive() ? pw.getAsString() : null;
        List<String> errors = new ArrayList<>();
        if (email == null)
            errors.add("Email is required.");
        if (password == null || password.isEmpty())
            errors.add("Password is required.");
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        JsonObject account = accounts.get(key(email));
        if (account == null || !password.equals(ShopData.str(account, "password")))
            throw new RpcException(JsonRpc.LOGIN_FAILED, "Wrong email or password.");
        return loggedIn(call, account);
    }

    /**
     * ExternalLoginRequest params {externalLogin: {externalLoginService, token}}: "G" takes an access
     * token from POST /token, "F" a Facebook token; the account is the one of the e-mail behind it.
     */
    JsonElement externalLogin(Call call) throws RpcException {
        JsonElement e = call.params.get("externalLogin");
        JsonObject ext = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String service = ShopData.str(ext, "externalLoginService");
        String token = ShopData.str(ext, "token");
        String email;
        if ("G".equals(service))
            email = GoogleSignInStandIn.emailOf(call.sessions().accessTokenGrant(token));
        else if ("F".equals(service))
            email = FacebookLoginStandIn.emailOf(token);
        else
            throw RpcException.validation("Unknown external login service: " + service);
        if (email == null)
            throw new RpcException(JsonRpc.LOGIN_FAILED, "The external login token is not valid.");
        JsonObject account = accounts.get(key(email));
        if (account == null)
            throw new RpcException(JsonRpc.LOGIN_FAILED, "No account for " + email + "; please register.");
        return loggedIn(call, account);
    }

    /** RegisterRequest params {userData}; RegisterResponse result {token}, the new account signed in. */
    JsonElement registration(Call call) throws RpcException {
        JsonObject user = object(call.params, "userData");
        String email = ShopData.str(user, "email");
        String password = ShopData.str(user, "password");
        String type = ShopData.str(user, "registrationType");
        List<String> errors = checkUser(user, null);
        if (password == null || password.length() < 6)
            errors.add("Password must have at least 6 characters.");
        if (!"INDIVIDUAL".equals(type) && !"COMPANY".equals(type))
            errors.add("Registration type must be INDIVIDUAL or COMPANY.");
        JsonObject company = object(user, "company");
        if ("COMPANY".equals(type)) {
            if (blank(ShopData.str(company, "name")))
                errors.add("Company name is required.");
            String ico = ShopData.str(company, "ico");
            if (ico == null || !ico.matches("\\d{8}"))
                errors.add("IČO must have 8 digits.");
        }
        JsonObject address = object(user, "address");
        for (String field : new String[] {"street", "city", "zip"})
            if (blank(ShopData.str(address, field)))
                errors.add("Address: " + field + " is required.");
        if (!isCountry(ShopData.str(address, "country")))
            errors.add("Address: country must be one of the supported countries.");
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        JsonObject account = new JsonObject();
        account.addProperty("id", "u-" + ids.incrementAndGet());
        account.addProperty("email", email.trim());
        account.addProperty("password", password);
        copyNames(user, account);
        account.addProperty("registrationType", type);
        if ("COMPANY".equals(type))
            account.add("company", company);
        account.add("address", address);
        if (accounts.putIfAbsent(key(email), account) != null)
            throw RpcException.validation("An account with e-mail " + email.trim() + " exists already.");
        JsonObject result = new JsonObject();
        result.addProperty("token", call.sessions().create(account).token);
        return result;
    }

    /** SupportedCountriesResponse: {countries: [{code, name}]}. */
    JsonElement supportedCountries(Call call) {
        JsonObject result = new JsonObject();
        Sessions.Session s = call.sessionOrNull();
        if (s != null)
            result.addProperty("token", s.token);
        result.add("countries", countries.deepCopy());
        return result;
    }

    /** Needs login. PersonalInfoResponse: {token, userData, deliveryAddresses}. */
    JsonElement personalInformation(Call call) throws RpcException {
        Sessions.Session s = call.session();
        JsonObject result = new JsonObject();
        result.addProperty("token", s.token);
        synchronized (s.user) {
            result.add("userData", userData(s.user));
        }
        result.add("deliveryAddresses", addressesOf(s.user).deepCopy());
        return result;
    }

    /**
     * Needs login. UpdatePersonalInfoRequest params {userData}: the names, phone and e-mail (and the
     * password when one is given) replace the account's. Result: "OK".
     */
    JsonElement updatePersonalInformation(Call call) throws RpcException {
        Sessions.Session s = call.session();
        JsonObject user = object(call.params, "userData");
        List<String> errors = checkUser(user, s.user);
        String password = ShopData.str(user, "password");
        if (!blank(password) && password.length() < 6)
            errors.add("Password must have at least 6 characters.");
        if (!errors.isEmpty())
            throw RpcException.validation(errors);
        synchronized (s.user) {
            String oldKey = key(ShopData.str(s.user, "email"));
            String email = ShopData.str(user, "email").trim();
            if (!oldKey.equals(key(email))) {
                if (accounts.putIfAbsent(key(email), s.user) != null)
                    throw RpcException.validation("An account with e-mail " + email + " exists already.");
                accounts.remove(oldKey);
            }
            s.user.addProperty("email", email);
            copyNames(user, s.user);
            if (!blank(password))
                s.user.addProperty("password", password);
        }
        return new JsonPrimitive("OK");
    }

    /** Needs login. BonusPointsResponse: {token, noBonusPoints}. */
    JsonElement bonusPoints(Call call) throws RpcException {
        Sessions.Session s = call.session();
        JsonElement points = bonusPoints.get(ShopData.str(s.user, "id"));
        JsonObject result = new JsonObject();
        result.addProperty("token", s.token);
        result.addProperty("noBonusPoints", points == null ? 0 : points.getAsInt());
        return result;
    }

    /**
     * Needs login. DeliveryAddressCUDRequest params {command: CREATE | UPDATE | DELETE,
     * deliveryAddress}: CREATE gives the address a new id, UPDATE and DELETE find it by id. Result
     * {token, deliveryAddress}: the address as stored (as it was, for DELETE).
     */
    JsonElement deliveryAddressCUD(Call call) throws RpcException {
        Sessions.Session s = call.session();
        String command = call.string("command");
        JsonObject address = object(call.params, "deliveryAddress");
        JsonArray list = addressesOf(s.user);
        JsonObject stored;
        synchronized (list) {
            int index = -1;
            String id = ShopData.str(address, "id");
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).getAsJsonObject().get("id").getAsString().equals(id))
                    index = i;
            if (!"CREATE".equals(command) && index < 0)
                throw RpcException.validation("Unknown delivery address: " + id);
            if ("DELETE".equals(command)) {
                stored = list.remove(index).getAsJsonObject();
            } else if ("CREATE".equals(command) || "UPDATE".equals(command)) {
                List<String> errors = new ArrayList<>();
                for (String field : new String[] {"addressee", "street", "city", "zip"})
                    if (blank(ShopData.str(address, field)))
                        errors.add("Delivery address: " + field + " is required.");
                if (!isCountry(ShopData.str(address, "country")))
                    errors.add("Delivery address: country must be one of the supported countries.");
                if (!errors.isEmpty())
                    throw RpcException.validation(errors);
                stored = address.deepCopy();
                if ("CREATE".equals(command)) {
                    stored.addProperty("id", "a-" + ids.incrementAndGet());
                    list.add(stored);
                } else {
                    list.set(index, stored);
                }
            } else {
                throw RpcException.validation("Unknown command: " + command);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", s.token);
        result.add("deliveryAddress", stored.deepCopy());
        return result;
    }

    private JsonObject loggedIn(Call call, JsonObject account) {
        JsonObject result = new JsonObject();
        result.addProperty("token", call.sessions().create(account).token);
        synchronized (account) {
            result.add("user", userData(account));
        }
        return result;
    }

    /** The account as the app's UserData (no password). */
    private static JsonObject userData(JsonObject account) {
        JsonObject u = new JsonObject();
        u.addProperty("email", ShopData.str(account, "email"));
        u.addProperty("firstName", ShopData.str(account, "firstName"));
        u.addProperty("lastName", ShopData.str(account, "lastName"));
        u.addProperty("phone", ShopData.str(account, "telephone"));
        String type = ShopData.str(account, "registrationType");
        u.addProperty("registrationType", type == null ? "INDIVIDUAL" : type);
        if (account.has("company"))
            u.add("company", account.get("company").deepCopy());
        if (account.has("address"))
            u.add("address", account.get("address").deepCopy());
        return u;
    }

    /** The checks of e-mail, names and phone shared by registration and update. */
    private List<String> checkUser(JsonObject user, JsonObject self) {
        List<String> errors = new ArrayList<>();
        String email = ShopData.str(user, "email");
        if (blank(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            errors.add("A valid e-mail is required.");
        else if (accounts.containsKey(key(email)) && accounts.get(key(email)) != self)
            errors.add("An account with e-mail " + email.trim() + " exists already.");
        if (blank(ShopData.str(user, "firstName")))
            errors.add("First name is required.");
        if (blank(ShopData.str(user, "lastName")))
            errors.add("Last name is required.");
        if (blank(ShopData.str(user, "phone")))
            errors.add("Phone is required.");
        return errors;
    }

    private static void copyNames(JsonObject user, JsonObject account) {
        account.addProperty("firstName", ShopData.str(user, "firstName").trim());
        account.addProperty("lastName", ShopData.str(user, "lastName").trim());
        account.addProperty("telephone", ShopData.str(user, "phone").trim());
    }

    private JsonArray addressesOf(JsonObject account) {
        return addresses.computeIfAbsent(ShopData.str(account, "id"), id -> new JsonArray());
    }

    private boolean isCountry(String code) {
        for (JsonElement c : countries)
            if (c.getAsJsonObject().get("code").getAsString().equals(code))
                return true;
        return false;
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }
}
