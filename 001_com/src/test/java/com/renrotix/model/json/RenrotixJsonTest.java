/*
 * Checks that RenrotixJson writes locators in a compact array form and reads them back. It also
 * checks that file links, signatures and copy buttons survive a write-read cycle with every field
 * intact. One current-format instance serves all tests; a V1 instance is only round-tripped
 * against itself.
 */
package com.renrotix.model.json;

import com.renrotix.model.ECopyRange;
import com.renrotix.model.EState;
import com.renrotix.model.proxy.CopyButtonProxy;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.model.proxy.Locator;
import com.renrotix.model.proxy.SignatureProxy;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RenrotixJsonTest {

    private final RenrotixJson json = RenrotixJson.createForCurrent();
    /**
     * A fourth id of 0 is written with three numbers, as the node expectation [1,2,3] shows.
     */
    private final Locator node = new Locator(1L, 2L, 3L, 0L, false);
    /**
     * A non-zero fourth id adds a fourth number, giving [1,2,3,4].
     */
    private final Locator connection = new Locator(1L, 2L, 3L, 4L, false);

    @Test
    void roundTripsLocatorsInV2AndV1Format() {
        assertEquals("[1,2,3]", json.toJson(node));
        assertEquals("[1,2,3,4]", json.toJson(connection));
        // Reading the compact form back gives a locator equal to the one written.
        assertEquals(node, json.fromJson(json.toJson(node), Locator.class));
        assertEquals(connection, json.fromJson(json.toJson(connection), Locator.class));

        // The V1 text is not asserted; only its reading back to an equal locator is checked.
        RenrotixJson v1 = RenrotixJson.createForV1();
        assertEquals(connection, v1.fromJson(v1.toJson(connection), Locator.class));
    }

    @Test
    void roundTripsFileLinkSignatureAndCopyButton() {
        // Tag ids given as the text "7,8" come back as the list 7, 8.
        FileLinkProxy file = json.fromJson(json.toJson(new FileLinkProxy(5L, "a.pdf", "7,8")), FileLinkProxy.class);
        assertEquals(5L, file.getAttachmentId());
        assertEquals("a.pdf", file.getFilename());
        assertEquals(List.of(7L, 8L), file.getTagIds());

        // User ids and timestamps go in as parallel lists, and the order of both is kept.
        SignatureProxy signature = json.fromJson(
                json.toJson(new SignatureProxy(List.of(9L, 10L), List.of(new Date(1000L), new Date(2000L)))),
                SignatureProxy.class);
        assertEquals(List.of(9L, 10L), signature.getUserIds());
        assertEquals(List.of(new Date(1000L), new Date(2000L)), signature.getTimestamps());

        // The copy button mixes node and connection locators in its lists and has a null value
        // source, which must stay null after reading.
        CopyButtonProxy button = json.fromJson(json.toJson(new CopyButtonProxy(List.of(node), List.of(node, connection),
                List.of(connection), node, null, EState.IN_PLANNING, ECopyRange.CHILDREN)), CopyButtonProxy.class);
        assertEquals(List.of(node), button.getSources());
        assertEquals(List.of(node, connection), button.getTargets());
        assertEquals(List.of(connection), button.getConnectionTargets());
        assertEquals(node, button.getDatasheetSource());
        assertNull(button.getValueSource());
        assertEquals(EState.IN_PLANNING, button.getInitialState());
        assertEquals(ECopyRange.CHILDREN, button.getRange());
    }
}
