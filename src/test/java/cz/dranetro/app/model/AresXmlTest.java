/*
 * Calls the company registry lookup through MiClientAres against the stub and checks how its
 * prefixed XML answer maps onto AresResponses. One answer maps a single company's name and address
 * and leaves DIČ null when absent; an answer with no company data must fail in conversion rather
 * than map empty.
 */
package cz.dranetro.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dranetro.app.TestStub;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.model.xml.AresResponses;
import cz.dranetro.app.model.xml.AresVBAS;
import cz.dranetro.app.rest.MiClientAres;

import retrofit.RetrofitError;

/** The company registry's XML (prefixed elements) mapped onto AresResponses by MiClientAres. */
@RunWith(RobolectricTestRunner.class)
public class AresXmlTest {

    private MiClientAres ares;

    @Before
    public void setUp() throws Exception {
        TestStub.start();
        // The registry client comes from the same component as the app's, so it hits the stub.
        ares = ActivityComponent_.getInstance_(RuntimeEnvironment.getApplication()).getMiClientAres();
    }

    @Test
    public void companyWithoutDicMapsItsNameAndAddressAndLeavesDicNull() {
        AresResponses answer = ares.getAresData("24681351");
        assertEquals(1, answer.getAresResponses().size());
        AresVBAS company = answer.getAresResponses().get(0).getAresVBAS();
        assertEquals("Jana Testová", company.name);
        // An absent DIČ element maps to null, not to an empty string.
        assertNull(company.dic);
        assertEquals("Pokusná", company.address.street);
        assertEquals("3", company.address.houseNumber);
        assertEquals("Ostrava", company.address.city);
        assertEquals("70200", company.address.zip);
        assertEquals("Česká republika", company.address.country);
    }

    @Test
    public void answerWithoutCompanyDataDoesNotMap() {
        try {
            // The stub answers this number without company data.
            ares.getAresData("11111111");
            fail("mapped an answer without VBAS");
        } catch (RetrofitError e) {
            // Retrofit reports the failure as a CONVERSION error, so mapping fails rather than
            // returning an empty answer.
            assertEquals(RetrofitError.Kind.CONVERSION, e.getKind());
        }
    }
}
