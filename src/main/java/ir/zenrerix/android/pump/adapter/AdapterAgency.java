/*
 * Binds agency records to rows of R.layout.adapter_agency in a list. getView inflates a row only
 * when no recycled view is given, and keeps that row's looked-up views in a ViewHolder stored as
 * the row's tag. fill then writes the current record into that holder, loads the map image with
 * Picasso, and shows or hides the fax and mobile rows. It also wires the map and call rows to
 * start activities through G.currentActivity.
 */
package ir.zenrerix.android.pump.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.activity.Map;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.struct.StructAgency;

import java.io.File;
import java.util.ArrayList;

public class AdapterAgency extends ArrayAdapter<StructAgency> {
    public static Database db = new Database(G.currentActivity);
    /** Constructor of adapter */
    public AdapterAgency(ArrayList<StructAgency> rowItems) {
        super(G.context, R.layout.adapter_agency, rowItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructAgency rowItem = getItem(position);
        ViewHolder view;
        // Recycled rows already carry their ViewHolder in the tag, so inflation and findViewById
        // run once per row view, not once per position.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_agency, parent, false);
            view = new ViewHolder(convertView);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        // fill runs for new and recycled rows alike, so it must reset each view it touches or
        // another position's data would remain.
        view.fill(this, rowItem, position);
        return convertView;
    }

    private static class ViewHolder {

        public IranSansTextView txtName, txtAddress, txtCity,  txtPhone, txtFax, txtMobile;
        public ImageView imgMap;
        public LinearLayout liniMap, liniFax, liniMobile, liniCall;
        public Dialog dialog;

        public String categoryTitle;

        public File imageFile;
        public Intent intent;


        public ViewHolder(View v) {
            txtName =  v.findViewById(R.id.txtName);
            txtCity =  v.findViewById(R.id.txtCity);
            txtAddress =  v.findViewById(R.id.txtAddress);
            txtPhone =  v.findViewById(R.id.txtPhone);
            txtFax =  v.findViewById(R.id.txtFax);
            txtMobile =  v.findViewById(R.id.txtMobile);
            liniMap =  v.findViewById(R.id.liniMap);
            liniFax =  v.findViewById(R.id.liniFax);
            liniMobile =  v.findViewById(R.id.liniMobile);
            liniCall =  v.findViewById(R.id.liniCall);

            // Each holder builds its own title-less dialog with a transparent background, bound to
            // the activity current at construction time; imgMap is found in this dialog's layout,
            // not in the row.
            dialog = new Dialog(G.currentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.setContentView(R.layout.dlg);
            imgMap = dialog.findViewById(R.id.imgMap);

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void fill(ArrayAdapter<StructAgency> adapter, StructAgency rowItem, int position) {
            // G.format_num is applied to every shown string; title and owner are joined with " -
            // ", so "A" and "B" show as "A - B".
            txtName.setText(G.format_num(rowItem.title + " - " + rowItem.owner));
            txtCity.setText(G.format_num(rowItem.state_name + " - " + rowItem.city_name));
            txtAddress.setText(G.format_num(rowItem.address));
            txtPhone.setText(G.format_num(rowItem.phone));
            txtMobile.setText(G.format_num(rowItem.mobile));
            txtFax.setText(G.format_num(rowItem.fax));

            imageFile = new File(rowItem.map_image);
            // When no file exists at map_image, the default drawable is loaded explicitly so the
            // ImageView never keeps an earlier record's map; the same drawable is also the
            // placeholder and error image. map_image must be non-null for new File.
            if(imageFile.exists()) {
                Picasso.with(G.context)
                        .load(imageFile) //this is your file
                        .placeholder(R.mipmap.default_wide)
                        .error(R.mipmap.default_wide)
                        .into(imgMap);
            } else {
                Picasso.with(G.context)
                        .load(R.mipmap.default_wide)
                        .placeholder(R.mipmap.default_wide)
                        .error(R.mipmap.default_wide)
                        .into(imgMap);
            }


            // Both branches are needed because rows are reused: a fax row hidden for an empty
            // value must reappear when the view is bound to a record that has one. fax and mobile
            // must be non-null, since equals is called on them.
            if(rowItem.fax.equals("")) {
                liniFax.setVisibility(View.GONE);
            }
            else {
                liniFax.setVisibility(View.VISIBLE);
            }

            if(rowItem.mobile.equals("")) {
                liniMobile.setVisibility(View.GONE);
            }
            else {
                liniMobile.setVisibility(View.VISIBLE);
            }


            // Each bind replaces the previous listener, so a click always uses the record last
            // bound; latitude and longitude go to Map as string extras.
            liniMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(G.currentActivity, Map.class);
                    intent.putExtra("title", rowItem.title);
                    intent.putExtra("address", rowItem.address);
                    intent.putExtra("latitude", rowItem.latitude);
                    intent.putExtra("longitude", rowItem.longitude);
                    G.currentActivity.startActivity(intent);
                }
            });

            liniCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with phone filled in as a tel URI; it does not
                    // place the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", rowItem.phone, null));
                    G.currentActivity.startActivity(intent);
                }
            });
        }

        public String removeLast(String str) {
            return str.substring(0, str.length() - 3);
        }

    }
}
