/*
 * Maps a VBAS record: OF must be present or parsing fails, while a missing DIC or AA leaves that
 * field null.
 */
package cz.dranetro.app.model.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "VBAS", strict = false)
public class AresVBAS {
    // Obchodní firma firmy
    @Element(name = "OF")
    public String name;

    // DIČ firmy
    @Element(name = "DIC", required = false)
    public String dic;

    // Adresa firmy
    @Element(name = "AA", required = false)
    public AresAddress address;
}
