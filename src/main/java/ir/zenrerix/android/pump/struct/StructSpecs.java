/*
 * Holds two public float values, q and h.
 */
package ir.zenrerix.android.pump.struct;

public class StructSpecs {
    public float q;
    public float h;
}
