/*
 * Runs the image step of the listing flow: once storage permission is held, it queries the
 * device's gallery paths newest first, shows them in a three-column grid behind fixed Camera and
 * Folder tiles, and keeps a parallel list of chosen paths in a horizontal strip. Taps on gallery
 * tiles toggle selection, while camera captures and picker results arrive in onActivityResult and
 * are inserted already selected. The listing details received in the launching Intent are
 * forwarded unchanged, together with the selected paths, to ReviewUserDetailsActivity. When that
 * screen answers 402, this screen passes RESULT_LISTING_POSTED back and closes.
 */
package com.ixtadex.carworld;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.carworld.adapters.ImageAdapter;
import com.ixtadex.carworld.adapters.SelectedImageAdapter;
import com.ixtadex.carworld.datamodels.Image;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChooseImageActivity extends BaseActivity {

    /**
     * Request codes told apart in onActivityResult; the review screen is started with the literal
     * code 400 instead.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int PICK_IMAGES = 2;

    /**
     * Set by createImageFile with a "file:" prefix and added as-is to both lists when the camera
     * reports success.
     */
    private String mCurrentPhotoPath;
    private File image;
    private TextView txvEmptyImage;
    private RecyclerView imageRecyclerView, selectedImageRecyclerView;
    private Button btnNext;

    private ImageAdapter imageAdapter;
    private SelectedImageAdapter selectedImageAdapter;

    private List<Image> imageList;
    private ArrayList<String> selectedImageList;

    private String vehicleType;
    private int selectedBrandId;
    private int selectedModelId;
    private String selectedYear;
    private int selectedVariantId;
    private int selectedLocationId;
    private String vehicleNo;
    private String kmDriven;
    private String fuelType;
    private String transmission;
    private String noOfOwner;
    private String adTitle;
    private String adDescription;
    private String adPrice;

    public static final int STORAGE_PERMISSION = 100;
    /**
     * Parallel to title: index i of each describes the same action tile, and setImagePickerList
     * walks both using resImg's length.
     */
    int[] resImg = {R.drawable.ic_camera_white_30dp, R.drawable.ic_folder_white_30dp};
    String[] title = {"Camera", "Folder"};
    /**
     * Only the file-path column is fetched, both for the gallery listing and for resolving picked
     * Uris.
     */
    String[] projection = {MediaStore.MediaColumns.DATA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_image);

        vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");
        selectedBrandId = getIntent().getIntExtra("SELECTED_BRAND_ID", 0);
        selectedModelId = getIntent().getIntExtra("SELECTED_MODEL_ID", 0);
        selectedYear = getIntent().getStringExtra("SELECTED_YEAR");
        selectedVariantId = getIntent().getIntExtra("SELECTED_VARIANT_ID", 0);
        selectedLocationId = getIntent().getIntExtra("SELECTED_LOCATION_ID", 0);

        kmDriven = getIntent().getStringExtra("KM_DRIVEN");
        fuelType = getIntent().getStringExtra("FUEL_TYPE");
        transmission = getIntent().getStringExtra("TRANSMISSION");
        noOfOwner = getIntent().getStringExtra("NO_OF_OWNER");

        adTitle = getIntent().getStringExtra("AD_TITLE");
        adDescription = getIntent().getStringExtra("AD_DESCRIPTION");
        adPrice = getIntent().getStringExtra("AD_PRICE");

        vehicleNo = getIntent().getStringExtra("VEHICLE_NO");

        // Set Action Bar
        Toolbar actionBar = findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView toolbarTitle = actionBar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(getString(R.string.activity_choose_image));

        // Without permission, a request is raised and all setup waits for
        // onRequestPermissionsResult, which runs the same four steps.
        if(isStoragePermissionGranted()) {
            init();
            getAllImages();
            setImageList();
            setSelectedImageList();
        }
    }

    /**
     * Must run before getAllImages and the adapter setup, because it creates the lists they fill
     * and bind.
     */
    private void init() {
        txvEmptyImage = findViewById(R.id.txvEmptyImage);
        imageRecyclerView = findViewById(R.id.recyclerView);
        selectedImageRecyclerView = findViewById(R.id.selectedRecyclerView);
        btnNext = findViewById(R.id.btnNext);

        selectedImageList = new ArrayList<>();
        imageList = new ArrayList<>();
    }

    /**
     * Grid positions 0 and 1 are the action tiles and every later position is a gallery or added
     * image.
     */
    private void setImageList() {
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageAdapter = new ImageAdapter(getApplicationContext(), imageList);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((position, v) -> {
            if (position == 0) {
                takePicture();
            } else if (position == 1) {
                getPickImageIntent();
            } else {
                // Positions from 2 upward toggle selection based on the Image's own selected flag.
                try {
                    if (!imageList.get(position).isSelected())
                        selectImage(position);
                    else
                        unSelectImage(position);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs after getAllImages has filled imageList, so the two tiles go in front of the
        // gallery entries.
        setImagePickerList();
    }

    private void setSelectedImageList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedImageRecyclerView.setLayoutManager(linearLayoutManager);
        selectedImageAdapter = new SelectedImageAdapter(this, selectedImageList);
        selectedImageRecyclerView.setAdapter(selectedImageAdapter);
    }

    /**
     * Inserting at index i shifts the existing entries right; with gallery [a, b], the list
     * becomes [Camera, Folder, a, b].
     */
    private void setImagePickerList() {
        for (int i = 0; i < resImg.length; i++) {
            Image imageModel = new Image();
            imageModel.setResImg(resImg[i]);
            imageModel.setTitle(title[i]);
            imageList.add(i, imageModel);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Clears first so the list holds only current gallery paths, with tiles added afterwards.
     */
    private void getAllImages() {
        imageList.clear();
        // Sorted by DATE_MODIFIED descending, so the most recently modified images appear first in
        // the grid.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            Image imageModel = new Image();
            imageModel.setImage(path);
            imageList.add(imageModel);
        }
        cursor.close();
    }

    /**
     * If no file could be created, no camera Intent is sent.
     */
    private void takePicture() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = createImageFile();
        if (f != null) {
            // The camera writes the photo into this file rather than returning it in the result
            // Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f)); // set the image file name
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * EXTRA_ALLOW_MULTIPLE lets the picker return several items through ClipData, which
     * onActivityResult iterates.
     */
    private void getPickImageIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGES);
    }

    /**
     * A path already in the selected list is left alone, but showSelection still refreshes the
     * button state.
     */
    private void selectImage(int position) {
        if (!selectedImageList.contains(imageList.get(position).getImage())) {
            imageList.get(position).setSelected(true);
            // New selections go to the front, so the strip shows the latest choice first.
            selectedImageList.add(0, imageList.get(position).getImage());
            selectedImageAdapter.notifyDataSetChanged();
            imageAdapter.notifyDataSetChanged();
        }

        showSelection();
    }

    /**
     * The Next button gets a listener only while at least one image is selected; with none its
     * listener is cleared and it is tinted grey.
     */
    private void showSelection() {
        if (selectedImageList.size() >= 1) {
            txvEmptyImage.setVisibility(View.GONE);
            selectedImageRecyclerView.setVisibility(View.VISIBLE);

            btnNext.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            btnNext.setOnClickListener(view -> btnNextClickListener());
        } else {
            txvEmptyImage.setVisibility(View.VISIBLE);
            selectedImageRecyclerView.setVisibility(View.GONE);

            btnNext.setBackgroundColor(ContextCompat.getColor(this, R.color.text_color_grey));
            btnNext.setOnClickListener(null);
        }
    }

    /**
     * Matches by exact path equality and skips entries whose path is null, such as the action
     * tiles.
     */
    private void unSelectImage(int position) {
        for (int j = 0; j < selectedImageList.size(); j++) {
            if (imageList.get(position).getImage() != null && selectedImageList.get(j).equals(imageList.get(position).getImage())) {
                imageList.get(position).setSelected(false);
                selectedImageList.remove(j);
                selectedImageAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
            }
        }
        showSelection();
    }

    /**
     * Forwards every listing value received in onCreate under the same keys, plus the selected
     * paths.
     */
    private void btnNextClickListener() {
        if (selectedImageList.isEmpty())
            ToastHelper.showToast(this, "Select at least 1 image to proceed", false);
        else {
            Intent intent = new Intent(this, ReviewUserDetailsActivity.class);

            intent.putExtra("VEHICLE_TYPE", vehicleType);
            intent.putExtra("SELECTED_BRAND_ID", selectedBrandId);
            intent.putExtra("SELECTED_MODEL_ID", selectedModelId);
            intent.putExtra("SELECTED_YEAR", selectedYear);
            intent.putExtra("SELECTED_VARIANT_ID", selectedVariantId);
            intent.putExtra("KM_DRIVEN", kmDriven);
            intent.putExtra("FUEL_TYPE", fuelType);
            intent.putExtra("TRANSMISSION", transmission);
            intent.putExtra("NO_OF_OWNER", noOfOwner);
            intent.putExtra("AD_TITLE", adTitle);
            intent.putExtra("AD_DESCRIPTION", adDescription);
            intent.putExtra("AD_PRICE", adPrice);
            intent.putExtra("SELECTED_LOCATION_ID", selectedLocationId);
            intent.putExtra("VEHICLE_NO", vehicleNo);

            // Sent as an ArrayList of strings; entries are file paths, "file:"-prefixed camera
            // paths, or Uri strings.
            intent.putExtra("SELECTED_IMAGE_LIST", selectedImageList);

            // A result of 402 for this request code makes onActivityResult close this screen as
            // well.
            startActivityForResult(intent, 400);
        }
    }

    /**
     * Names the file "IMG_" plus a yyyyMMdd_HHmmss stamp and "_", then createTempFile appends
     * generated characters and ".jpg" so repeated captures in one second do not collide.
     */
    private File createImageFile() {
        @SuppressLint("SimpleDateFormat") String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        try {
            // Returns null on IOException, for example when the public Pictures directory cannot
            // be written; takePicture then does nothing.
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Each row of the cursor yields one path; when the DATA column is null, the Uri's string form
     * is used in its place.
     */
    private void getImageFilePath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (filePath != null) {
                    checkImage(filePath);
                } else {
                    checkImage(String.valueOf(uri));
                }
            }
            cursor.close();
        }
    }

    /**
     * Duplicates are detected by exact match against the selected list but removed from the grid
     * by case-insensitive comparison, so the image ends up once, at the front of the gallery
     * section.
     */
    private void checkImage(String imagePath) {
        if (!selectedImageList.contains(imagePath)) {
            Iterator<Image> iterator = imageList.iterator();
            while (iterator.hasNext()) {
                Image imageModel = iterator.next();
                if (!Utils.isNullOrEmpty(imageModel.getImage()))
                    if (imageModel.getImage().equalsIgnoreCase(imagePath))
                        iterator.remove();
            }
            addImage(imagePath);
        }
    }

    /**
     * Index 2 places the image just after the Camera and Folder tiles: [Camera, Folder, a] becomes
     * [Camera, Folder, new, a].
     */
    private void addImage(String image) {
        Image imageModel = new Image();
        imageModel.setImage(image);
        imageModel.setSelected(true);
        imageList.add(2, imageModel);
        // The grid and the strip are both updated before the views are notified, keeping the two
        // lists in step.
        selectedImageList.add(0, image);

        selectedImageAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
        showSelection();
    }

    /**
     * Returns false after requesting, so the caller must rely on the permission callback to
     * continue.
     */
    private boolean isStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result for the camera or picker request is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (mCurrentPhotoPath != null)
                    addImage(mCurrentPhotoPath);    // add image
            } else if (requestCode == PICK_IMAGES) {
                // Multiple picks arrive in ClipData; a single pick may come only through getData,
                // hence both branches.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        getImageFilePath(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    getImageFilePath(data.getData());
                }
            }
        } else if(requestCode == 400 && resultCode == 402){
            setResult(SellCarActivity.RESULT_LISTING_POSTED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats onCreate's setup in the same order once permission is granted; a denial leaves
        // the screen unpopulated.
        if (requestCode == STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
            getAllImages();
            setImageList();
            setSelectedImageList();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else
            super.onOptionsItemSelected(item);
        // Reports every menu item as handled, whatever the superclass returned.
        return true;
    }
}
