/*
 * Binds product records to rows of R.layout.adapter_product. getView reuses recycled rows through
 * a ViewHolder kept in the view tag. fill looks up the record's category title in the shared
 * static Database and sets the product title and image. It then wires the catalog row to open
 * Catalog with the category and product titles and the record's catalog value.
 */
package ir.zenrerix.android.pump.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.activity.Catalog;
import ir.zenrerix.android.pump.database.Database;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.struct.StructProducts;

import java.io.File;
import java.util.ArrayList;

public class AdapterProducts extends ArrayAdapter<StructProducts> {
    public static Database db = new Database(G.currentActivity);
	/** Constructor of adapter */
	public AdapterProducts(ArrayList<StructProducts> rowItems) {
		super(G.context, R.layout.adapter_product, rowItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StructProducts rowItem = getItem(position);
		ViewHolder view;
		// A row is inflated and its views looked up only when no recycled view is passed;
		// otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_product, parent, false);
			view = new ViewHolder(convertView);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, so fill must set every view it uses, or a recycled row would
		// show another product.
		view.fill(this, rowItem, position);
		return convertView;
	}

	private static class ViewHolder {

		public IranSansTextView txtModel;
		public ImageView imgPic;
		public LinearLayout  liniCatalog;
		public Intent start;
        public Dialog dialog;

		public String groupTitle = "";

		public File imageFile;

		public ViewHolder(View v) {
			txtModel =  v.findViewById(R.id.txtModel);
			imgPic =  v.findViewById(R.id.imgPic);
			liniCatalog =  v.findViewById(R.id.liniCatalog);

			dialog = new Dialog(G.currentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.setContentView(R.layout.dlg);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void fill(ArrayAdapter<StructProducts> adapter, final StructProducts rowItem, int position) {
            // The category title is read from the database on every bind. On SQLiteException the
            // message is shown and groupTitle stays "".
            groupTitle = "";
            try {
                // open and close bracket every lookup, and the finally block closes the database
                // even when the query throws; this means one database query per row bind while
                // scrolling.
                db.open();
                groupTitle = db.get_category_string(rowItem.category_id);
            } catch (SQLiteException e) {
                e.printStackTrace();
                G.msg(e.toString());
            } finally {
                db.close();
            }
            txtModel.setText(rowItem.title);

            imageFile = new File(rowItem.image);
            // A missing image file falls back to the default drawable explicitly, so a recycled
            // ImageView does not keep the previous product's picture. image must be non-null for
            // new File.
            if(imageFile.exists()) {
                Picasso.with(G.context)
                        .load(imageFile) //this is your file
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .into(imgPic);
            } else {
                Picasso.with(G.context)
                        .load(R.mipmap.default_pic)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .into(imgPic);
            }

			// The listener reads groupTitle at click time, not at bind time; since fill rewrites
			// both the field and the listener on each bind, the title matches the record last
			// bound, e.g. category "A" and title "B" give "A - B".
			liniCatalog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					start = new Intent(G.currentActivity, Catalog.class);
					start.putExtra("title", groupTitle + " - " + rowItem.title);
					start.putExtra("catalog", rowItem.catalog);
					G.currentActivity.startActivity(start);
				}
			});

		}

	}

}
