/*
 * Public fields for one product; AdapterProducts reads title, image path, catalog and category_id.
 */
package ir.zenrerix.android.pump.struct;

public class StructProducts {
    public int product_id;
    public String title;
    public String catalog;
    public String image;
    public int category_id;
    public int display;
    public String rpm;
    public String q;
    public String h;
    public int q_type;
    public int h_type;
    public String ph;

}
