/*
 * Checks G's static helpers: flow conversions among litres per second, m³/h and gpm; head
 * conversions between feet and meters; half-up rounding; and the substitution of Persian digits.
 * Each conversion is checked both against an exact value and by a round trip, within a tolerance
 * of 1e-9.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;

import ir.zenrerix.android.pump.global.G;

import org.junit.Test;

/** G's unit conversions, rounding and Persian digits. */
public class GTest {

    /**
     * This is the tolerance for the floating-point conversions; the rounding checks use an exact
     * comparison (delta 0) instead.
     */
    private static final double EPS = 1e-9;

    @Test
    public void flowAndHeadConversionsUseTheExactFactors() {
        // The factors are 10 L/s × 3.6 = 36 m³/h, 100 gpm = 22.71247 m³/h and 100 ft = 30.48 m.
        // Every inverse must undo its forward conversion.
        assertEquals(36.0, G.LtrsToM3h(10), EPS);
        assertEquals(10.0, G.M3hToLtrs(36), EPS);
        assertEquals(22.71247, G.GpmToM3h(100), EPS);
        assertEquals(100.0, G.M3hToGpm(22.71247), EPS);
        assertEquals(22.71247 / 3.6, G.GpmToLtrs(100), EPS);
        assertEquals(100.0, G.LtrsToGpm(22.71247 / 3.6), EPS);
        assertEquals(30.48, G.FootToMeter(100), EPS);
        assertEquals(100.0, G.MeterToFoot(30.48), EPS);
        double q = 12.345;
        assertEquals(q, G.M3hToLtrs(G.LtrsToM3h(q)), EPS);
        assertEquals(q, G.M3hToGpm(G.GpmToM3h(q)), EPS);
        assertEquals(q, G.GpmToLtrs(G.LtrsToGpm(q)), EPS);
        // Going from gpm to L/s and then to m³/h must give the same result as converting gpm to
        // m³/h directly, so the three flow factors agree with each other.
        assertEquals(G.GpmToM3h(q), G.LtrsToM3h(G.GpmToLtrs(q)), EPS);
        assertEquals(q, G.FootToMeter(G.MeterToFoot(q)), EPS);
    }

    @Test
    public void roundsHalfUp() {
        // As a double, 1.005 is stored slightly below 1.005, so getting 1.01 needs rounding on the
        // decimal value. -2.45 becoming -2.5 shows that halves round away from zero.
        assertEquals(2.35, G.round(2.345, 2), 0);
        assertEquals(1.01, G.round(1.005, 2), 0);
        assertEquals(-2.5, G.round(-2.45, 1), 0);
        assertEquals(3.0, G.round(2.5, 0), 0);
        assertEquals(7.1, G.round(7.14999, 1), 0);
    }

    @Test
    public void formatNumWritesPersianDigitsOnly() {
        // Only the ASCII digits 0–9 are replaced. Latin letters, punctuation, the Arabic comma and
        // Arabic letters pass through unchanged, and empty input stays empty.
        assertEquals("۰۱۲۳۴۵۶۷۸۹", G.format_num("0123456789"));
        assertEquals("Tel: ۰۴۱-۱۲ (x۹)، آ", G.format_num("Tel: 041-12 (x9)، آ"));
        assertEquals("", G.format_num(""));
    }
}
