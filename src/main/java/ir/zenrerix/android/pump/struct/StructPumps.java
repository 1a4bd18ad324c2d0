/*
 * Pairs a public int id with a double distance.
 */
package ir.zenrerix.android.pump.struct;

public class StructPumps {
    public int id;
    public double distance;
}
