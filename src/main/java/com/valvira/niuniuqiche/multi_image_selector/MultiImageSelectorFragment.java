package com.valvira.niuniuqiche.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the phone's pictures, newest first, with an optional camera cell in front. In single
 * mode a tap picks the picture at once; in multi mode taps select and unselect pictures up to
 * the maximum count, with the selection order kept. A photo taken with the camera counts as
 * picked. The host activity hears each change through Callback.
 */
public class MultiImageSelectorFragment extends Fragment {

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 110;

    private final ArrayList<String> mImages = new ArrayList<>();
    private final ArrayList<String> mResultList = new ArrayList<>();
    private int mMaxCount;
    private int mMode;
    private boolean mShowCamera;
    private File mTmpFile;
    private Callback mCallback;
    private ImageAdapter mAdapter;

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mMaxCount = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        mMode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        mShowCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaults = args.getStringArrayList("default_result");
        if (defaults != null) {
            mResultList.addAll(defaults);
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        int space = (int) (2 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(space);
        grid.setVerticalSpacing(space);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                } else {
                    selectImage(mImages.get(mShowCamera ? position - 1 : position));
                }
            }
        });
        loadImages();
        return grid;
    }

    /** The picked picture paths, in the order they were picked. */
    public ArrayList<String> getResultList() {
        return mResultList;
    }

    private void loadImages() {
        mImages.clear();
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void selectImage(String path) {
        if (mMode == MultiImageSelectorActivity.MODE_SINGLE) {
            if (mCallback != null) mCallback.onSingleImageSelected(path);
            return;
        }
        if (mResultList.contains(path)) {
            mResultList.remove(path);
            if (mCallback != null) mCallback.onImageUnselected(path);
        } else {
            if (mResultList.size() >= mMaxCount) {
                Toast.makeText(getActivity(), "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            mResultList.add(path);
            if (mCallback != null) mCallback.onImageSelected(path);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        mTmpFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera writes through the app's FileProvider: a file URI handed to another app throws on Android 7 and later.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getActivity(), "com.valvira.niuniuqiche.FileProvider", mTmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || mTmpFile == null) return;
        if (resultCode == Activity.RESULT_OK && mTmpFile.exists()) {
            mImages.add(0, mTmpFile.getAbsolutePath());
            selectImage(mTmpFile.getAbsolutePath());
            mAdapter.notifyDataSetChanged();
            if (mCallback != null && (mMode == MultiImageSelectorActivity.MODE_SINGLE
                    || mResultList.contains(mTmpFile.getAbsolutePath()))) mCallback.onCameraShot(mTmpFile);
        } else if (mTmpFile.exists()) {
            mTmpFile.delete();
        }
        mTmpFile = null;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return mShowCamera && position == 0 ? null : mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (100 * context.getResources().getDisplayMetrics().density);
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            if (mShowCamera && position == 0) {
                TextView camera = new TextView(context);
                camera.setText("拍摄照片");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(0xFF444444);
                camera.setTextColor(0xFFFFFFFF);
                cell.addView(camera, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return cell;
            }
            String path = (String) getItem(position);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(path)).centerCrop().into(image);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (mMode == MultiImageSelectorActivity.MODE_MULTI) {
                TextView mark = new TextView(context);
                int index = mResultList.indexOf(path);
                mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(0xFFFFFFFF);
                mark.setBackgroundColor(index >= 0 ? 0xFFFF8500 : 0x66000000);
                int markSize = (int) (22 * context.getResources().getDisplayMetrics().density);
                cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
                if (index >= 0) {
                    image.setAlpha(0.6f);
                }
            }
            return cell;
        }
    }
}
