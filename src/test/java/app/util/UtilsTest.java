/*
 * Pins the Utils helpers in one test: a numeric mapping, reading an int in a chosen byte order,
 * string building, and text that describes a RecyclerView or a parser position. The describing
 * helpers append to a StringBuilder the caller owns and return its whole text, so the test checks
 * both the return value and the builder.
 */
package app.util;

import static org.junit.Assert.*;

import android.util.Xml;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void helpersDoWhatTheirCommentsSay() throws Exception {
        assertEquals(10f, Utils.mapRange(5, 2, 3, 1), 0f);

        ByteBuffer data = ByteBuffer.wrap(new byte[]{0, 0, 0, 1});
        assertEquals(1, Utils.readInt(data, ByteOrder.BIG_ENDIAN));
        assertEquals(0x01000000, Utils.readInt(data, ByteOrder.LITTLE_ENDIAN));
        // readInt reads without moving the position, so both reads see the same four bytes, and it
        // leaves the buffer in the order it was last asked for.
        assertEquals(0, data.position());
        assertEquals(ByteOrder.LITTLE_ENDIAN, data.order());

        assertEquals("ab123", Utils.buildString(2, "ab", 123));
        // A null part is written as "null", the way string concatenation writes it.
        assertEquals("nullx", Utils.concat(null, "x"));
        assertEquals("a7", Utils.concatWithInt("a", 7));
        assertEquals("x:1", Utils.startBuilder("x").append(":1").toString());

        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(recycler.getContext());
        recycler.setLayoutManager(layout);
        StringBuilder builder = new StringBuilder("list");
        String described = Utils.describeRecyclerView(recycler, builder);
        assertEquals("list " + recycler + ", adapter:null, layout:" + layout + ", context:" + recycler.getContext(), described);
        // The builder passed in is filled in place, and its entire contents, prefix included, are
        // what the call returns.
        assertEquals(described, builder.toString());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        StringBuilder position = new StringBuilder("at ");
        String appended = Utils.appendParserPosition(parser, position, "!");
        // Only the ends are checked, since the position text in the middle is produced by the
        // parser.
        assertTrue(appended.startsWith("at ") && appended.endsWith("!"));
        assertEquals(appended, position.toString());
    }
}
