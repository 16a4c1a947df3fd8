/*
 * A test of VIN recognition from a picked photo. takePhotoOf draws a QR code of the VIN into a
 * bitmap, saves it as a JPEG in the camera folder, and records it in the Media provider. The test
 * then goes from the VIN query screen to the camera screen and on to the album, where it picks
 * that photo and confirms it. Finally it checks that the VIN field holds the code's 17 characters.
 * Media is registered in setUp under the MediaStore authority, so the photo's insert, the album's
 * query and the file read all reach the same list of rows. Native graphics mode makes the bitmaps
 * hold real pixels.
 */
package com.fenronor.activity;

import static com.fenronor.activity.InspectMarketTest.text;
import static com.fenronor.activity.PaymentTest.until;
import static com.fenronor.activity.PaymentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;

import com.fenronor.activity.comstoncamera.AlbumDetailActivity;
import com.fenronor.activity.comstoncamera.VinCameraActivity;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** VIN recognition: a photo picked from the album fills the VIN. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VinRecognizeTest {
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        // This registration must happen before takePhotoOf inserts the photo, or the insert would
        // not reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device's media store: the pictures put in it, by their file. */
    public static class Media extends ContentProvider {
        /**
         * A row's id is its 1-based position in this list; rows are only ever added, so ids stay
         * stable.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the list size after the add, so the first photo gets id 1 and the URI
            // .../1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // The _id column is worked out from the position; the other columns are read
                    // from the stored values, and a column a row lacks gives null.
                    row[c] = "_id".equals(projection[c]) ? i + 1 : rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // This reverses insert's numbering, so id 1 reads rows.get(0) and opens the file at
            // its DATA path.
            File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Images.Media.DATA));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG, which is the only format takePhotoOf writes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A photo of a QR code holding the text, put in the album (the camera folder) as a camera saves one.
     * Its pixels go in through a buffer on the test's thread, where Robolectric's native graphics then
     * set up their buffer classes: done first on a background thread of the album, that can fail.
     */
    static void takePhotoOf(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        // 640 × 480 pixels at 4 bytes each give 1,228,800 bytes, the exact byte count of the
        // ARGB_8888 bitmap below; every byte starts at 255.
        byte[] pixels = new byte[640 * 480 * 4]; // white; a dark module clears its colour bytes
        java.util.Arrays.fill(pixels, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // The 360 × 360 code is offset by (140, 60), which centres it because
                    // 140+360+140 = 640 and 60+360+60 = 480. Only the first three bytes of each
                    // pixel are cleared, so alpha stays 255. For example, module (0, 0) covers
                    // bytes (60·640+140)·4 = 154160 up to 154162.
                    java.util.Arrays.fill(pixels, ((60 + y) * 640 + 140 + x) * 4, ((60 + y) * 640 + 140 + x) * 4 + 3, (byte) 0);
                }
            }
        }
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(pixels));
        // The photo goes under DCIM/Camera, the folder a camera would save into.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/vin.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The size is read after the stream has closed, so it is the full JPEG length.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // This insert reaches Media, so in a fresh test the photo is row 1.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void aPhotoPickedFromTheAlbumFillsTheVin() throws Exception {
        takePhotoOf(PaymentTest.VIN);
        Activity query = host.start(new Intent(RuntimeEnvironment.getApplication(), MaintenanceQueryActivity.class), 300);
        AppHost.tap(query.findViewById(R.id.iv_vin));
        Activity camera = waitFor(host, VinCameraActivity.class);
        AppHost.tap(camera.findViewById(R.id.album));
        Activity album = waitFor(host, AlbumDetailActivity.class);
        GridView grid = album.findViewById(R.id.gridview);
        // The album loads its photos after it opens, so the test waits for the first grid cell
        // before tapping it.
        until(host, () -> grid.getChildCount() > 0);
        AppHost.tap(grid.getChildAt(0).findViewById(R.id.checkbox));
        AppHost.tap(album.findViewById(R.id.album_finish));
        waitFor(host, VinCameraActivity.class);
        // The test taps the sure button only once it is shown.
        until(host, () -> camera.findViewById(R.id.sure).isShown());
        AppHost.tap(camera.findViewById(R.id.sure));
        waitFor(host, MaintenanceQueryActivity.class);
        // The field groups the VIN in fours with spaces, so the spaces are stripped before
        // counting 17 characters.
        until(host, () -> text(query, R.id.et_vin).replace(" ", "").length() == 17);
        assertEquals(PaymentTest.VIN, text(query, R.id.et_vin).replace(" ", ""));
    }
}
