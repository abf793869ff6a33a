/*
 * Shows a notes screen for one apartment: a free-text note, camera photos in a four-column grid,
 * and buttons to call, email or open more images. onCreate reads a serialized vector of listing
 * details from shared preferences and uses its first element as the apartment. With a connection,
 * it either fetches details in a background task (when the "needCall" extra is true) or fills the
 * views from the intent extras, then loads any cached note and images. Saving a note or a photo
 * first makes sure the apartment row exists under the notes item id, then stores the content
 * through StorageHelper, keyed by apartment id. isAddedtoCache remembers whether that row exists,
 * so later saves only refresh its time. Analytics objects are built and sent at page load and
 * after each user action.
 */
package com.af.screenmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.af.afexceptions.AppFinderExceptions;
import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.datamanager.ApartmentData;
import com.af.dataobjects.ApartmentDetail;
import com.af.dataobjects.ApartmentListDetails;
import com.af.networkmanager.HttpHelper;
import com.af.storagemanager.StorageHelper;
import com.af.utils.CheckConnectivity;
import com.af.utils.Constants;
import com.af.utils.ImageLoader;
import com.af.utils.ObjectSerializer;
import com.af.utils.ScreenDisplayInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Screen for adding notes and photos to an apartment.
 */
public class ApartmentNotes extends FragmentActivity {

    Button cancel, saveText, loadcamera;

    TextView nameTxt, addrTxt, stateTxt, priceTxt, bedBathTxt;
    String aprtmentName;
    private ApartmentDetail appartData;
    int apId;
    String phoneNumber;
    /**
     * Read from the "needCall" extra. When true, the phone number, book number and apId come from
     * getDatas in the background task rather than from the intent extras.
     */
    private boolean needCall = false;

    // image stuff
    ArrayList<Bitmap> imageNames;
    ImageAdapter customAdapter;
    int screenHeight, screenWidth;
    /**
     * gridImageWidth is computed in onCreate and used as both the width and the height of every
     * grid cell, so thumbnails are square.
     */
    private int gridImageWidth, gridImageHeight;
    EditText noteText;
    GridView grid;
    // utlities
    StorageHelper stg, stgNote;
    CheckConnectivity checkConnection;
    private ProgressDialog progDialog = null;
    private ApartmentData appDataParser;
    /**
     * First element of the vector stored in shared preferences; its id keys every cache read and
     * write on this screen.
     */
    ApartmentListDetails apartmentData;
    Context con;
    Vector<ApartmentListDetails> apartments;
    ImageView appartImg;
    ApartmentDetailActivity ap;
    Bundle bundle;
    Button call_property;
    Button email_prop;
    Button take_photo;
    /**
     * if true updates else insert new record.
     */
    private boolean isAddedtoCache = false;
    /**
     * Request code shared by both camera buttons and matched in onActivityResult.
     */
    int REQUEST_CODE = 999;
    String bookNumber = "";

    /**
     * Request code for the email screen; an OK result from it closes this screen too.
     */
    private static int EMAIL_SUCCESS = 9999;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the home icon is handled. It opens SearchScreen with CLEAR_TOP, so any activities above
     * an existing SearchScreen are removed. The method returns false in every case, including
     * after handling home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                Intent myIntent = new Intent(this, SearchScreen.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);

                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

            default:
                break;
        }

        return false;

    }

    private static int THEME = R.style.Theme_Sherlock;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.apartment_notes);

        // Swaps the action bar title for a custom layout; the header text is set on it further
        // down.
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A null pointer raised while building or sending tracking data is only logged, so the
        // screen still loads.
        try {
            TrackOmniture.trackApFinder(getPageLoadInfo());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        screenWidth = ScreenDisplayInfo.getScreenWidth();
        screenHeight = ScreenDisplayInfo.getScreenHeight();
        // 60 px is taken off the screen width before it is split among the four columns set in
        // initializeViews, which are spaced 10 px apart; for example a 480 px wide screen gives
        // (480 - 60) / 4 = 105 px cells.
        gridImageWidth = (screenWidth - 60) / 4;

        TextView text_header = ((TextView) findViewById(R.id.actionbar_header));
        text_header.setTypeface(Constants.droidBold);
        text_header.setText("Notes");

        // Content and header stay hidden until the data is ready; initializeVariables makes them
        // visible again.
        findViewById(R.id.root_note_id).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_lo_header).setVisibility(View.INVISIBLE);
        initializeViews();
        bundle = getIntent().getExtras();
        // getBoolean returns false when the key is absent, so a missing extra takes the non-fetch
        // path.
        needCall = bundle.getBoolean("needCall");

        // The cursor stays hidden until the note field is touched, which switches the screen into
        // editing mode.
        noteText.setCursorVisible(false);

        Vector<ApartmentListDetails> list = new Vector<ApartmentListDetails>();

        SharedPreferences prefs = this.getSharedPreferences("Notes_Vector", Context.MODE_PRIVATE);

        // A missing key falls back to a serialized empty vector, so deserialize always gets input.
        // An IOException or ClassNotFoundException is only logged and leaves list as the empty
        // vector created above.
        try {
            list = (Vector<ApartmentListDetails>) ObjectSerializer.deserialize(prefs.getString("Notes_Vector",
                    ObjectSerializer.serialize(new Vector<ApartmentListDetails>())));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        apartmentData = list.get(0);

        checkConnection = new CheckConnectivity();
        // Without a connection neither load path runs: the content stays hidden, the error text
        // appears and the camera button is disabled.
        if (checkConnection.checkNow(getApplicationContext())) {
            // In the fetch path, initializeVariables and the cache check run later in
            // LongOperation.onPostExecute on the UI thread. Otherwise they run here, and
            // initializeVariables must come first because it creates stg.
            if (needCall) {
                new LongOperation().execute("");
            } else {
                initializeVariables();

                isAddedtoCache = stg.isAddedToCache(apartmentData.getId(), Constants.NOTES_ITEM_ID);
                if (isAddedtoCache) {
                    loadFromDbIfAny();
                }
            }
        } else {
            findViewById(R.id.root_note_id).setVisibility(View.INVISIBLE);
            findViewById(R.id.title_lo_header).setVisibility(View.INVISIBLE);
            TextView error = (TextView) findViewById(R.id.exception_text);
            error.setVisibility(View.VISIBLE);

            error.setTypeface(Constants.droidBold);
            error.setTextSize(13);
            error.setText(Html.fromHtml(Constants.NO_CONNECTION));
            loadcamera.setEnabled(false);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super so this animation replaces the default exit transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    @Override
    protected void onActivityResult(int reqcode, int code, Intent data) {
        super.onActivityResult(reqcode, code, data);

        // Cancelled or failed results are ignored for both request codes.
        if (code == Activity.RESULT_OK) {

            if (reqcode == REQUEST_CODE) {

                // Inserts the apartment row once, then later saves only update its time, so
                // repeated photos do not add duplicate rows.
                if (isAddedtoCache) {
                    stg.updateSearchTime(System.currentTimeMillis(), apartmentData.getId(), Constants.NOTES_ITEM_ID);
                } else {

                    stg.cacheApartment(apartmentData, Constants.NOTES_ITEM_ID);
                    isAddedtoCache = true;
                }

                // With no output URI on the capture intent, the camera app returns a small bitmap
                // in the "data" extra. It is compressed to PNG, which is lossless, so the quality
                // value of 100 has no effect.
                Bitmap real = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                real.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                // The image is stored under the apartment id as a string, while the text and cache
                // calls take the id as a number.
                stg.cacheImages(byteArray, "" + apartmentData.getId());
                findViewById(R.id.detail_icon_notes).setVisibility(View.VISIBLE);
                try {
                    TrackOmniture.trackApFinder(getAddImagesInfo());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Reloads the full list from storage so the new photo is included; the adapter
                // reads the imageNames field on every call, so replacing the field and setting the
                // adapter again refreshes the grid.
                imageNames = stg.deserializeImages(apartmentData.getId());
                if (imageNames.size() > 0) {
                    take_photo.setVisibility(View.GONE);
                    grid.setVisibility(View.VISIBLE);
                    grid.setAdapter(customAdapter);

                }
                grid.setAdapter(customAdapter);
            } else if (reqcode == EMAIL_SUCCESS) {
                // Returning OK from the email screen closes this screen as well.
                finish();
            }

        }
    }

    /**
     * Looks up the DATA column for the given content URI and returns the value from the first row.
     * managedQuery ties the cursor's lifetime to this activity.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }

    /**
     * Decodes in two passes: first only the bounds, then the pixels with a power-of-two sample
     * size. If any exception is thrown, it is logged and null is returned.
     */
    public Bitmap reduceImageSize(InputStream in) {
        Bitmap m = null;

        // decode image size
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // the size pass reads the stream, which is then read again from its start
            in = new BufferedInputStream(in);
            // A mark limit of Integer.MAX_VALUE lets the buffer grow to hold the whole image, so
            // reset is valid however much the bounds pass reads.
            in.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(in, null, o);
            in.reset();

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves the size while both halves stay at least 20. For example, 640x480 steps to
            // 320x240, 160x120, 80x60 and 40x30; the next halves (20x15) fail, so scale is 16. If
            // the bounds could not be read, outWidth is -1, the first check fails and scale stays
            // 1.
            while (true) {
                if (width_tmp / 2 < 20 || height_tmp / 2 < 20) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            m = BitmapFactory.decodeStream(in, null, o2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return m;
    }

    public void d() {
        Toast.makeText(this, "lllll", Toast.LENGTH_LONG).show();
    }

    public String getNotes() {
        // The save handler treats an empty string as nothing to store.
        return noteText.getText().toString();
    }

    /**
     * Returns the images as byte array.
     * 
     * @param path
     *            the location of the image.
     * @return the array of bytes as images.
     */
    public byte[] getImagesAsByte(String path) {
        // Reads the whole file, then copies it one byte at a time into a growable buffer that
        // starts at 128 bytes.
        getResources();
        InputStream is = null;
        File f = new File(path);
        BufferedInputStream bis = null;
        ByteArrayBuffer baf = null;
        int current = 0;
        try {

            FileInputStream fin = new FileInputStream(f);

            // The array is sized from available(), which for a local file is the number of bytes
            // left to read.
            byte[] data = new byte[fin.available()];
            fin.read(data);
            fin.close();

            is = new ByteArrayInputStream(data);

            bis = new BufferedInputStream(is, 128);

            baf = new ByteArrayBuffer(128);

            while (true) {

                current = bis.read();

                if (current == -1)
                    break;

                baf.append((byte) current);
            }

        } catch (Exception e) {
            Log.d("QQQQQQQQWWWWWWWWWWWWWW", e.toString());

        }
        // an unreadable file gives no bytes
        return baf == null ? new byte[0] : baf.toByteArray();
    }

    /**
     * Initializes different views.
     */
    public void initializeViews() {

        nameTxt = (TextView) findViewById(R.id.text_name_row);
        addrTxt = (TextView) findViewById(R.id.text_address_row);
        stateTxt = (TextView) findViewById(R.id.text_state_row);
        priceTxt = (TextView) findViewById(R.id.text_price_row);
        bedBathTxt = (TextView) findViewById(R.id.text_bedbath_row);
        call_property = (Button) findViewById(R.id.call_button);
        appartImg = (ImageView) findViewById(R.id.img_apartment);
        grid = (GridView) findViewById(R.id.myGrid);
        loadcamera = (Button) findViewById(R.id.takingPhoto);
        noteText = (EditText) findViewById(R.id.editTextnote);
        saveText = (Button) findViewById(R.id.saveNote);
        cancel = (Button) findViewById(R.id.notes_cancel);
        take_photo = (Button) findViewById(R.id.take_photo);
        email_prop = (Button) findViewById(R.id.email_property_button);

        saveText.setTypeface(Constants.droidNormal);
        cancel.setTypeface(Constants.droidNormal);
        loadcamera.setTypeface(Constants.droidNormal);

        loadcamera.requestFocus();
        // The grid uses four columns with 10 px gaps, matching the width calculation in onCreate.
        grid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        grid.setHorizontalSpacing(10);
        grid.setVerticalSpacing(10);
        grid.setNumColumns(4);

        call_property.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away and requires the call-phone permission.
                // phoneNumber comes from the intent extras or from getDatas, depending on
                // needCall.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

                try {
                    TrackOmniture.trackApFinder(getOncallInfo());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                startActivity(callIntent);

            }
        });

        // Both camera buttons start the same capture intent with the same request code, so
        // onActivityResult treats them alike.
        loadcamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, REQUEST_CODE);
            }
        });

        take_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, REQUEST_CODE);
            }
        });

        saveText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String notes = getNotes();
                // This handler builds its own StorageHelper instead of using the field stg.
                StorageHelper stg = new StorageHelper(getApplicationContext());

                // An empty note stores nothing and changes no buttons, but the keyboard is still
                // hidden below.
                if (notes.equals("")) {

                } else {

                    if (isAddedtoCache) {
                        stg.updateSearchTime(System.currentTimeMillis(), apartmentData.getId(), Constants.NOTES_ITEM_ID);
                    } else {

                        stg.cacheApartment(apartmentData, Constants.NOTES_ITEM_ID);
                        isAddedtoCache = true;
                    }

                    // Stores the text keyed by apartment id, then reads it back for the log.
                    stg.cachMedia(notes, apartmentData.getId());
                    Log.d("Name", "" + aprtmentName);
                    String savedText = stg.deserializeText(apartmentData.getId());
                    Log.d("*****String??????????", "" + savedText);

                    // Leaves editing mode: the save and cancel buttons hide, the camera button
                    // returns and the notes icon shows that something is saved.
                    saveText.setVisibility(View.GONE);
                    loadcamera.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    findViewById(R.id.detail_icon_notes).setVisibility(View.VISIBLE);
                    try {
                        TrackOmniture.trackApFinder(getSaveNotesInfo(notes));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteText.getWindowToken(), 0);
                noteText.setCursorVisible(false);

            }
        });

        // Touching the note field enters editing mode.
        noteText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                saveText.setVisibility(View.VISIBLE);
                noteText.setCursorVisible(true);
                loadcamera.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);

                // Returning false lets the EditText still handle the touch itself, for focus,
                // cursor placement and the keyboard.
                return false;
            }
        });

        email_prop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent email_property = new Intent(ApartmentNotes.this, EmailPropertyActivity.class);
                // Passes the id, book number and name, and starts the screen for a result so that
                // a successful send closes this screen.
                Bundle b = createBundleToParcel();
                email_property.putExtras(b);

                try {
                    TrackOmniture.trackApFinder(getEmailPropertyInfo());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                startActivityForResult(email_property, EMAIL_SUCCESS);

                overridePendingTransition(R.anim.slide_in_up, R.anim.hold);

            }
        });

        // Leaves editing mode without restoring the field, so any typed text stays visible but is
        // not stored.
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteText.getWindowToken(), 0);
                noteText.setCursorVisible(false);
                cancel.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                loadcamera.setVisibility(View.VISIBLE);

            }
        });

        ImageView moreImages = (ImageView) findViewById(R.id.detail_icon_images);

        // The more-images icon and the main apartment image both open the same floor plan and
        // images screen.
        moreImages.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                goToFloorPlanImages();

            }
        });

        appartImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                goToFloorPlanImages();

            }
        });

        addressLay = (LinearLayout) findViewById(R.id.adress_lay);

        // Setting even an empty listener makes the layout clickable, so taps on the address do
        // nothing.
        addressLay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private LinearLayout addressLay;

    /**
     * Sends the values currently shown in the text views rather than the raw extras, plus the
     * apartment id and two fixed tags for the target screen.
     */
    private void goToFloorPlanImages() {

        Intent intent = new Intent(this, FloorplanandImages.class);

        Bundle b = new Bundle();

        b.putString("address", addrTxt.getText().toString());
        b.putString("state", stateTxt.getText().toString());
        b.putString("price", priceTxt.getText().toString());
        b.putString("bedbath", bedBathTxt.getText().toString());
        b.putString("name", nameTxt.getText().toString());
        b.putString("AppartmentID", "" + apartmentData.getId());
        b.putString("where", "apartment");

        b.putString("TypeImage", "mpic");

        intent.putExtras(b);

        startActivity(intent);
    }

    /**
     * Initializes the different variables.
     */
    public void initializeVariables() {
        findViewById(R.id.root_note_id).setVisibility(View.VISIBLE);
        findViewById(R.id.title_lo_header).setVisibility(View.VISIBLE);
        imageNames = new ArrayList<Bitmap>();
        stg = new StorageHelper(getApplicationContext());
        customAdapter = new ImageAdapter(getApplicationContext());

        addrTxt.setText(bundle.getString("address"));
        stateTxt.setText(bundle.getString("state"));
        priceTxt.setText(bundle.getString("price"));
        bedBathTxt.setText(bundle.getString("bedbath"));
        nameTxt.setText(bundle.getString("name"));

        if (!needCall) {
            // Only the non-fetch path reads these from the extras; parseInt throws
            // NumberFormatException if "apartmentID" is missing or not a number. In the fetch
            // path, getDatas has already set all three.
            apId = Integer.parseInt(bundle.getString("apartmentID"));
            phoneNumber = bundle.getString("phonenumber");
            this.bookNumber = bundle.getString("booknumber");
        }
        // Keeps the call button to one line and cuts long text in the middle.
        call_property.setLines(1);
        call_property.setTypeface(Constants.droidNormal);
        call_property.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        final LinearLayout more_photo_lay = (LinearLayout) findViewById(R.id.more_photo_lay);
        TextView more_photo_text = (TextView) findViewById(R.id.more_photo_text);
        more_photo_text.setTypeface(Constants.droidBold);

        int imageSize = ScreenDisplayInfo.getDeviceSize(ScreenDisplayInfo.getScreenHeight(),
                ScreenDisplayInfo.getScreenWidth());

        // Padding is adjusted only for the MDPI and HDPI size classes; any other class keeps the
        // layout's own padding.
        if (imageSize == ScreenDisplayInfo.MDPI_SCREEN) {
            appartImg.setPadding(10, 10, 12, 12);
            more_photo_lay.setPadding(10, 10, 12, 12);
        } else if (imageSize == ScreenDisplayInfo.HDPI_SCREEN) {
            appartImg.setPadding(14, 14, 17, 19);
            more_photo_lay.setPadding(14, 14, 17, 19);
        }

        ImageLoader.getInstance().load(appartImg, bundle.getString("url"), true);
        aprtmentName = apartmentData.getName();

        take_photo.setTypeface(Constants.droidNormal);
        email_prop.setTypeface(Constants.droidNormal);

        nameTxt.setTypeface(Constants.droidNormal, Typeface.BOLD);
        addrTxt.setTypeface(Constants.droidNormal);
        stateTxt.setTypeface(Constants.droidNormal);
        priceTxt.setTypeface(Constants.droidNormal, Typeface.BOLD);
        bedBathTxt.setTypeface(Constants.droidNormal);

        // The favourite and notes icons are hidden unless apId has a cached row for that item
        // type.
        StorageHelper stg = new StorageHelper(getApplicationContext());
        if (!stg.isAddedToCache(apId, Constants.FAVORITES_ITEM_ID)) {
            findViewById(R.id.detail_icon_favorities).setVisibility(View.INVISIBLE);
        }
        if (!stg.isAddedToCache(apId, Constants.NOTES_ITEM_ID)) {
            findViewById(R.id.detail_icon_notes).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method is used to load already cached text and images from db.
     */

    public void loadFromDbIfAny() {

        // Fills the note field with the stored text. The grid replaces the take-photo button only
        // when at least one stored image exists.
        String text = stg.deserializeText(apartmentData.getId());
        noteText.setText(text);
        imageNames = stg.deserializeImages(apartmentData.getId());
        if (imageNames.size() > 0) {
            take_photo.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);

            grid.setAdapter(customAdapter);

        }

    }

    /**
     * Writes the bitmap as a PNG named after i at the root of external storage. createNewFile does
     * nothing if the file exists, and the output stream then overwrites it. Errors are only
     * logged, and the File is returned whether or not the write succeeded.
     */
    public File saveToSDcard(Bitmap image, int i) {

        Log.d("Image drawing", "Inside image draw");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 40 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 40, bytes);

        File f = new File(Environment.getExternalStorageDirectory() + File.separator + i + ".png");
        try {
            f.createNewFile();
            // write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public void deleteSdCardImage(int appId) {

    }

    /**
     * Builds the extras for the email screen: the apartment id as a string, the book number and
     * the apartment name.
     */
    private Bundle createBundleToParcel() {

        Bundle parcel = new Bundle();
        parcel.putString("AdvId", "" + apId);
        parcel.putString("BookNumber", bookNumber);
        parcel.putString("AdvFirstName", apartmentData.getName());

        return parcel;
    }

    /**
     * Captures the header layout from its drawing cache and writes it as a PNG at the root of
     * external storage under a fixed name, replacing any earlier capture.
     */
    private void gettingTheScreenShot() {
        View v1 = (View) findViewById(R.id.header_lo);
        v1.setDrawingCacheEnabled(true);
        Bitmap bm = v1.getDrawingCache();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 40, bytes);

        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "detailImage" + ".png");
        try {
            f.createNewFile();
            // write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f);
            BitmapFactory.decodeStream(bounds, null, o);
            bounds.close();

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            Log.d("Actual Size", ">>>>>>>>" + width_tmp + ";;;;;;;;;;" + height_tmp);
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < 60 || height_tmp / 2 < 60) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream in = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Runs on LongOperation's background thread. It gets a token, requests the apartment's details
     * with the id and token in the path, and checks the response code. On INVALID_TOKEN it clears
     * the stored token and retries exactly once. Then it parses the reply and copies the phone and
     * book numbers from the first parsed record. Any AppFinderExceptions goes up to
     * doInBackground.
     */
    private void getDatas() throws AppFinderExceptions {
        AuthenticationManager authManager = new AuthenticationManager();

        HttpHelper httpHelper = new HttpHelper();

        String token = authManager.authAndGetToken();
        String url = "https://ws-rest.rentals.example/" + "v1/id=" + apartmentData.getId() + "/"
                + "details/iphone/token=" + token + "/json";
        String response = httpHelper.getResults(url);

        Log.d("feed", response);
        String code = httpHelper.validateResponse(response);
        Log.d("CODE", code);

        if (code.equalsIgnoreCase("INVALID_TOKEN")) {
            AuthenticationManager.setTokenNull();
            token = authManager.authAndGetToken();
            url = "https://ws-rest.rentals.example/" + "v1/id=" + apartmentData.getId() + "/"
                    + "details/iphone/token=" + token + "/json";
            response = httpHelper.getResults(url);
        }
        appDataParser = new ApartmentData();

        appDataParser.parseApartmentDetail(response, null);
        appartData = appDataParser.getAppartmentData().elementAt(0);
        // apId is taken from the apartment read from preferences, not from the fetched record, so
        // the cache checks in initializeVariables use that id.
        apId = apartmentData.getId();
        phoneNumber = appartData.getPhoneNo();
        bookNumber = appartData.getBookNumber();

    }

    /**
     * for inflating the images.
     * 
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return imageNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("Inside GETVIEW", "Entered get view ");
            ImageView imageView;

            // A recycled view is reused as is; a new one gets a square cell gridImageWidth on each
            // side, stretched with FIT_XY.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new GridView.LayoutParams(gridImageWidth, gridImageWidth));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setBackgroundColor(Color.TRANSPARENT);
            // Disabled cells show the photo but do not react to presses.
            imageView.setEnabled(false);
            imageView.setImageBitmap(imageNames.get(position));

            return imageView;
        }
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread. doInBackground returns an empty
     * string on success or the caught exception, and onPostExecute chooses its branch by the
     * result's type.
     */
    private class LongOperation extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                getDatas();
            } catch (AppFinderExceptions appFinderExceptions) {
                return appFinderExceptions;
            }

            return "";
        }

        @Override
        protected void onPostExecute(Object result) {

            // The success branch repeats onCreate's non-fetch path: dismiss the dialog, run
            // initializeVariables, then load any cached note and images.
            if (result instanceof String) {
                progDialog.dismiss();
                initializeVariables();

                isAddedtoCache = stg.isAddedToCache(apartmentData.getId(), Constants.NOTES_ITEM_ID);
                if (isAddedtoCache) {
                    loadFromDbIfAny();
                }
            } else if (result instanceof AppFinderExceptions) {
                // On failure the content stays hidden and the exception's message is shown in the
                // error text.
                progDialog.dismiss();
                findViewById(R.id.root_note_id).setVisibility(View.INVISIBLE);
                findViewById(R.id.title_lo_header).setVisibility(View.INVISIBLE);
                TextView error = (TextView) findViewById(R.id.exception_text);
                error.setTypeface(Constants.droidBold);
                error.setTextSize(13);
                error.setVisibility(View.VISIBLE);
                error.setText("" + ((AppFinderExceptions) result).getMessage());

            }

        }

        @Override
        protected void onPreExecute() {
            progDialog = ProgressDialog.show(ApartmentNotes.this, "", "");
            progDialog.setMessage("Loading...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Each of these builders returns a new tracking object filled with fixed page and channel
     * strings, plus the apartment name where one is needed.
     */
    public OmnitureDataObject getPageLoadInfo() {
        OmnitureDataObject omnitureDO = new OmnitureDataObject();
        omnitureDO.setPageName("Apartments Add Notes Page");
        omnitureDO.setChannel("Apartments Details | Apartments Add Notes Page");
        return omnitureDO;
    }

    /**
     * The products field joins the apartment name and the full note text as "name| note".
     */
    public OmnitureDataObject getSaveNotesInfo(String notes) {
        OmnitureDataObject omnitureDO = new OmnitureDataObject();
        omnitureDO.setPageName("Add Notes Page");
        omnitureDO.setChannel("Apartment Details | Add Notes Page");
        omnitureDO.setProducts(aprtmentName + "| " + notes);
        omnitureDO.setProp1("New");
        omnitureDO.seteVar1("New");
        omnitureDO.setProp3("Save Button Clicked");
        return omnitureDO;

    }

    public OmnitureDataObject getAddImagesInfo() {
        OmnitureDataObject omnitureDO = new OmnitureDataObject();
        omnitureDO.setPageName("Apartments Add Notes Page");
        omnitureDO.setChannel("Apartment Details | Add Notes Page");
        omnitureDO.setProducts(aprtmentName);
        omnitureDO.setEvents("Image Added");
        return omnitureDO;

    }

    public OmnitureDataObject getOncallInfo() {
        OmnitureDataObject omnitureDO = new OmnitureDataObject();
        omnitureDO.setPageName("Apartments Add Notes Page");
        omnitureDO.setChannel("Apartments Details| Add Notes Page");
        omnitureDO.setProp7("Add Notes Page");
        omnitureDO.setProducts(aprtmentName);
        omnitureDO.setProp1("New");
        omnitureDO.seteVar1("New");
        omnitureDO.setEvents("Call to Property Calls Option");
        return omnitureDO;

    }

    public OmnitureDataObject getEmailPropertyInfo() {
        OmnitureDataObject omnitureDO = new OmnitureDataObject();
        omnitureDO.setPageName("Apartments Add Notes Page");
        omnitureDO.setChannel("Apartments Details | Add Notes Page");
        omnitureDO.setProp7("Add Notes Page");
        omnitureDO.setProducts(aprtmentName);
        omnitureDO.setProp1("New");
        omnitureDO.seteVar1("New");
        omnitureDO.setEvents("Call to Email Property Option");
        return omnitureDO;

    }

}
