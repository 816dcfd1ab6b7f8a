/*
 * Holds one static array of two fixed attribute ids for reading.
 */
package app.ui.spinner;

public final class SpinnerAttrs {

    // attribute resource ids
    public static final int[] attrs = new int[] {
            2130968778,
            2130969473
    };
}
