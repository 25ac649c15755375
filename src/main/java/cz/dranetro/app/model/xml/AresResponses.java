/*
 * Root of the Ares_odpovedi document. The inline list collects the Odpoved children directly, with
 * no element wrapping the list.
 */
package cz.dranetro.app.model.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Ares_odpovedi", strict = false)
public class AresResponses {
    @ElementList(inline = true)
    private List<AresResponse> aresResponses;

    public List<AresResponse> getAresResponses() {
        return aresResponses;
    }
}
