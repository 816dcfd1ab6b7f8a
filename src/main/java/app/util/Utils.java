/*
 * Static helpers that remap a float linearly, read an int from a ByteBuffer without moving it,
 * build a Sceneform Vertex, and join strings with numbers, objects or parser positions.
 */
package app.util;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.xmlpull.v1.XmlPullParser;

public class Utils {

    /**
     * Subtracts offset, multiplies by scale, then adds base; for example value 5, offset 1, scale
     * 2 and base 10 give (5 - 1) * 2 + 10 = 18.
     */
    public static float mapRange(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }

    /**
     * Sets the buffer's byte order, which stays in effect for later reads, then reads at the
     * current position by absolute index, so the position does not advance.
     */
    public static int readInt(ByteBuffer data, ByteOrder byteOrder) {
        data.order(byteOrder);
        return data.getInt(data.position());
    }

    public static StringBuilder startBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static Vertex buildVertex(Vector3 position, Vector3 normal, Vertex.UvCoordinate uv) {
        return Vertex.builder()
                .setPosition(position)
                .setNormal(normal)
                .setUvCoordinate(uv)
                .build();
    }

    /**
     * length only sets the builder's starting capacity; for example ("id", 7) gives "id7" whatever
     * length is.
     */
    public static String buildString(int length, String str, int num) {
        return new StringBuilder(length).append(str).append(num).toString();
    }

    /**
     * Appends a space and the recycler's adapter, layout manager and context to the caller's
     * builder, which keeps that text, and returns the builder's whole content.
     */
    public static String describeRecyclerView(RecyclerView recycler, StringBuilder builder) {
        builder.append(" " + recycler + ", adapter:" + recycler.getAdapter() + ", layout:" + recycler.getLayoutManager() + ", context:" + recycler.getContext());
        return builder.toString();
    }

    public static String concatWithInt(String str, int value) {
        return str + value;
    }

    public static String concatUri(String str, Uri uri) {
        return str + uri;
    }

    public static String concatFragment(String str, Fragment fragment, String extras) {
        return str + fragment + extras;
    }

    public static String concat(String str1, String str2) {
        return str1 + str2;
    }

    /**
     * Writes into the caller's builder, so any text it already held comes first in the result.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

}
