/*
 * Public fields for one agency: names, address, contact numbers, coordinates as strings, and a
 * local map image path.
 */
package ir.zenrerix.android.pump.struct;

public class StructAgency {
    public String title;
    public String address;
    public String longitude;
    public String latitude;
    public String city_name;
    public String state_name;
    public String owner;
    public String phone;
    public String fax;
    public String mobile;
    public String map_image;
    public int city_id ;
}
