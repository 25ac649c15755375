/*
 * Maps one Odpoved XML element onto its required VBAS child, and skips any other child because
 * strict is false.
 */
package cz.dranetro.app.model.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Odpoved", strict = false)
public class AresResponse {
    @Element(name = "VBAS")
    private AresVBAS aresVBAS;

    public AresVBAS getAresVBAS() {
        return aresVBAS;
    }
}
