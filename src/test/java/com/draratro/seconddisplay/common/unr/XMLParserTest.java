/*
 * Feeds strings to XMLParser.parseXML and checks the TagItem tree it returns. The first test
 * parses a root with an XML declaration, attributes, repeated and unrelated children and text
 * bodies, and checks lookups with their fallbacks. The second checks that null, plain text and
 * malformed markup each give the shared TagItem.NULL_TAG instance.
 */
package com.draratro.seconddisplay.common.unr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/** The element tree every device answer is read through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XMLParserTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void rootWithNestedChildrenAttributesAndBodies() {
        TagItem root = XMLParser.parseXML("<?xml version=\"1.0\"?>\n<list ver=\"2\">"
                + "<item id=\"a\"><name>First</name></item><other/><item id=\"b\">"
                + "<name>Second</name><count>7</count></item></list>");
        assertEquals("list", root.getName());
        assertEquals("2", root.getAttribute("ver", "-"));
        assertEquals("-", root.getAttribute("missing", "-"));
        // Only children named "item" are returned, so the empty <other/> between them is skipped
        // and the count is 2.
        List<TagItem> items = root.getChildList("item");
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getAttribute("id", ""));
        assertEquals("First", items.get(0).getChild("name").getBody());
        assertEquals("Second", items.get(1).getChild("name").getBody());
        // getBody(int) reads the body as a number, so "7" gives 7; the first item has no count
        // child, so its getChild result falls back to the default 5.
        assertEquals(7, items.get(1).getChild("count").getBody(0));
        assertEquals(5, items.get(0).getChild("count").getBody(5));
        // Compared by identity: a missing child is the single NULL_TAG instance, not null, which
        // is why the chained call above does not throw.
        assertSame(TagItem.NULL_TAG, root.getChild("absent"));
        assertTrue(root.getChildList("absent").isEmpty());
    }

    @Test
    public void nonXmlAndMalformedGiveNullTag() {
        // The cast selects the String overload of parseXML for a null argument.
        assertSame(TagItem.NULL_TAG, XMLParser.parseXML((String) null));
        assertSame(TagItem.NULL_TAG, XMLParser.parseXML("Service Unavailable"));
        // A mismatched closing tag and an attribute with no value are both malformed, and neither
        // may yield a partial tree.
        assertSame(TagItem.NULL_TAG, XMLParser.parseXML("<a><b></a>"));
        assertSame(TagItem.NULL_TAG, XMLParser.parseXML("<a attr=>x</a>"));
    }
}
