// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET /darv_bas.cgi?ico=NNNNNNNN: the company registry's basic answer as XML, for companies.json.
 * Root are:Ares_odpovedi holds one are:Odpoved; a known ico gives a D:VBAS with D:ICO, D:DIC (when
 * the company has one), D:OF (the name) and D:AA (the address). An unknown or malformed ico gives an
 * Odpoved with D:PZA 0 and a D:E error, and no VBAS.
 */
final class CompanyRegistryHandler implements HttpHandler {

    static final String NS_ANSWER = "http://wwwinfo.mfcr.cz/ares/xml_doc/schemas/ares/ares_answer_basic/v_1.0.3";
    static final String NS_TYPES = "http://wwwinfo.mfcr.cz/ares/xml_doc/schemas/ares/ares_datatypes/v_1.0.3";

    private final Map<String, JsonObject> companies = new LinkedHashMap<>();

    CompanyRegistryHandler(Path file) throws IOException {
        JsonObject data = StubServer.readJson(file).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            companies.put(c.get("ico").getAsString(), c);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!StubServer.requireMethod(ex, "GET"))
                return;
            String ico = StubServer.parseForm(ex.getRequestURI().getRawQuery()).get("ico");
            ico = ico == null ? "" : ico.trim();
            byte[] xml = answer(ico).getBytes(StandardCharsets.UTF_8);
            StubServer.send(ex, 200, "text/xml; charset=UTF-8", xml);
        }
    }

    String answer(String ico) {
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Europe/Prague")).truncatedTo(ChronoUnit.SECONDS);
        // Only companies listed in companies.json are found here. The public registry answers for
        // any registered IČO, so a real IČO that is missing from the file still gets the not-found
        // error (D:PZA 0 and "Chyba 71") in this stub.
        JsonObject c = companies.get(ico);
        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<are:Ares_odpovedi xmlns:are=\"").append(NS_ANSWER).append("\" xmlns:D=\"").append(NS_TYPES)
                .append("\" odpoved_datum_cas=\"").append(now).append("\" odpoved_pocet=\"1\"")
                .append(" odpoved_typ=\"Basic\" vystup_format=\"XML\" Id=\"ares\">\n");
        x.append(" <are:Odpoved>\n");
        x.append("  <D:PID>0</D:PID>\n");
        x.append("  <D:VH><D:K>1</D:K></D:VH>\n");
        x.append("  <D:PZA>").append(c == null ? 0 : 1).append("</D:PZA>\n");
        x.append("  <D:UVOD><D:ND>Výpis základních údajů</D:ND><D:ADB>")
                .append(now.toLocalDate()).append("</D:ADB><D:DVY>").append(now.toLocalDate())
                .append("</D:DVY><D:CAS>").append(now.toLocalTime().format(DateTimeFormatter.ISO_LOCAL_TIME))
                .append("</D:CAS></D:UVOD>\n");
        if (c == null) {
            String why = ico.matches("\\d{8}") ? "Chyba 71 - nenalezeno " + ico
                    : "Chyba 23 - chybný formát IČO: " + ico;
            x.append("  <D:E><D:EK>").append(ico.matches("\\d{8}") ? 1 : 2).append("</D:EK><D:ET>")
                    .append(esc(why)).append("</D:ET></D:E>\n");
        } else {
            x.append("  <D:VBAS>\n");
            x.append("   <D:ICO zdroj=\"OR\">").append(esc(ico)).append("</D:ICO>\n");
            String dic = ShopData.str(c, "dic");
            if (dic != null)
                x.append("   <D:DIC zdroj=\"DPH\">").append(esc(dic)).append("</D:DIC>\n");
            x.append("   <D:OF zdroj=\"OR\">").append(esc(ShopData.str(c, "name"))).append("</D:OF>\n");
            x.append("   <D:AA zdroj=\"ARES\">");
            element(x, "NS", ShopData.str(c, "country"));
            element(x, "N", ShopData.str(c, "city"));
            element(x, "NU", ShopData.str(c, "street"));
            element(x, "CD", ShopData.str(c, "houseNumber"));
            element(x, "PSC", ShopData.str(c, "zip"));
            x.append("</D:AA>\n");
            x.append("  </D:VBAS>\n");
        }
        x.append(" </are:Odpoved>\n");
        x.append("</are:Ares_odpovedi>\n");
        return x.toString();
    }

    private static void element(StringBuilder x, String name, String value) {
        if (value != null)
            x.append("<D:").append(name).append('>').append(esc(value)).append("</D:").append(name).append('>');
    }

    private static String esc(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
