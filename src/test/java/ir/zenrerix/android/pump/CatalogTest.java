/*
 * Robolectric test that follows one product from the list into Catalog. It writes a real PNG where
 * the product's catalogue is expected, opens ProductList, picks a category and clicks the row's
 * catalogue area. It then builds Catalog from the captured intent and checks the image, the share
 * chooser and the move to Agency.
 */
package ir.zenrerix.android.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.rey.material.widget.Spinner;

import ir.zenrerix.android.pump.activity.Agency;
import ir.zenrerix.android.pump.activity.Catalog;
import ir.zenrerix.android.pump.activity.ProductList;
import ir.zenrerix.android.pump.global.G;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A product row's catalogue area opens Catalog, which shows, shares and leads to Agency.
 * Native graphics decode the catalogue for real, as a phone does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Before
    public void setUp() {
        TestSupport.resetProcessState();
        TestSupport.seed(G.context);
    }

    @Test
    public void rowOpensTheCatalogueWhichShowsSharesAndLeadsToAgency() throws Exception {
        // The seeded product's catalogue path is this file, as the extra checked below shows; a 40
        // by 60 bitmap gives dimensions to check after decoding.
        File file = TestSupport.appFile("k5.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty search leaves the list unfiltered; spinner position 3 is the category whose
        // first row is SB-150.
        ProductList list = Robolectric.buildActivity(ProductList.class,
                new Intent(G.context, ProductList.class).putExtra("search", "")).setup().get();
        ((Spinner) list.findViewById(R.id.spnCategory)).setSelection(3);
        ListView listView = list.findViewById(R.id.lst_products);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("SB-150", ((TextView) row.findViewById(R.id.txtModel)).getText().toString());
        row.findViewById(R.id.liniCatalog).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Catalog.class.getName(), opened.getComponent().getClassName());
        assertEquals("Submersible - SB-150", opened.getStringExtra("title"));
        assertEquals(file.getPath(), opened.getStringExtra("catalog"));

        // Building from the captured intent passes Catalog exactly what the row sent.
        Catalog catalog = Robolectric.buildActivity(Catalog.class, opened).setup().get();
        assertEquals("Submersible - SB-150", ((TextView) catalog.findViewById(R.id.txtTitle)).getText().toString());
        SubsamplingScaleImageView image = catalog.findViewById(R.id.imgCatalog);
        assertTrue(image.hasImage());
        View screen = catalog.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass draws the whole window into an off-screen canvas, giving the image view draws
        // to load through, until it reports ready or loaded.
        TestSupport.idleUntil(() -> {
            screen.draw(canvas);
            return image.isReady() || image.isImageLoaded();
        });
        // The source size matches the written bitmap, so the real file was decoded.
        assertEquals(40, image.getSWidth());
        assertEquals(60, image.getSHeight());

        catalog.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(catalog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND in a chooser, and its stream is a file Uri of the same
        // catalogue file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The map button leads to the reseller list and closes Catalog.
        catalog.findViewById(R.id.btnMap).performClick();
        assertEquals(Agency.class.getName(), shadowOf(catalog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(catalog.isFinishing());
    }
}
