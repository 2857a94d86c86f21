/*
 * Shows the game's steps in a grid, and lets the player pick a difficulty and launch GameActivity,
 * reset progress, or add custom steps from photos. The step list comes from index.xml in internal
 * storage. It is read on a worker thread in onResume and handed to the UI thread through the
 * handler, which is the only place that replaces or grows the list the adapter draws. A camera or
 * album photo is cropped square by UCrop. GenImgThread then saves the full image and a thumbnail,
 * inserts a new step into index.xml, and posts that step back through the handler. Long-pressing a
 * step either deletes it (custom steps only) or clears its stars.
 */
package org.vv.gameCell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.vv.business.DialogUtils;
import org.vv.business.FileUtils;
import org.vv.business.GDTBanner;
import org.vv.business.ImageUtils;
import org.vv.business.SoundLibrary;
import org.vv.business.XmlUtils;
import org.vv.vo.Game;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Number of built-in steps; resetData turns each index i from 0 to 23 into the asset image
     * p<i>.jpg with thumbnail sp<i>.jpg.
     */
    int imgCount = 24;
    /**
     * Worker threads hand new steps to the handler, so this list is only read and changed on the
     * UI thread, where the adapter reads it.
     */
    List<Game> steps = new ArrayList<>();

    //各类控件
    MyAdapter adapter;
    /**
     * Spinner shown between CREATE_IMG_START and CREATE_IMG_END while a cropped photo is turned
     * into a new step.
     */
    ProgressDialog progressDialog;
    private PopMenu popMenu;
    GridView gvCatelog;
    ImageView ivCamera;
    ImageView ivMore;

    /**
     * Message codes handled by MyHandlerCallback; only UPDATE_DATA and CREATE_IMG_END may carry a
     * payload.
     */
    private static final int UPDATE_DATA = 0x1001;
    private static final int CREATE_IMG_START = 0x1002;
    private static final int CREATE_IMG_END = 0x1003;
    /**
     * The handler is created during field initialisation, which runs on the main thread, so every
     * callback below runs on the UI thread.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    @Override
    protected void onResume() {
        super.onResume();
        //加载可用步骤
        new Thread(() -> {
            initData();
            handler.sendEmptyMessage(UPDATE_DATA);
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        gvCatelog = findViewById(R.id.gv_catelog);
        ivCamera = findViewById(R.id.iv_camera);
        ivMore = findViewById(R.id.iv_more);
        //弹出菜单：自定义非全屏弹框
        ivMore.setOnClickListener(view -> {
            // popMenu is assigned further down in onCreate, but a click can only arrive after
            // onCreate returns, so it is set by then.
            popMenu.showAsDropDown(view);
        });

        // 初始化声音
        initSound();

        // 获取窗口属性
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 窗口的宽度
        int screenWidth = dm.widthPixels;
        //创建非全屏弹框
        popMenu = new PopMenu(this, position -> {
            // Positions follow the addItem order below: 0 is reset, 1 is rate in the app market.
            switch (position) {
                case 0:
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.reset_tip))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // resetData posts the default list itself; this empty message
                                    // is queued after it and triggers one more redraw of that same
                                    // list.
                                    resetData();
                                    handler.sendEmptyMessage(UPDATE_DATA);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create();
                    Window window1 = alertDialog.getWindow();
                    window1.setGravity(Gravity.CENTER);
                    window1.setWindowAnimations(R.style.dialog_anim);
                    alertDialog.show();
                    break;
                case 1:
                    //打开应用市场评价
                    Intent webMarket = new Intent(Intent.ACTION_VIEW);
                    // Opens this package's store page; if no installed app handles market URIs,
                    // only a warning is logged.
                    webMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        startActivity(webMarket);
                    } catch (ActivityNotFoundException anfe) {
                        Log.w(TAG, "Android Market is not installed");
                    }
                    break;
            }
        }, screenWidth);
        //向弹框中添加子项
        popMenu.addItem(new PopMenuItem(R.drawable.ic_menu_delete, getString(R.string.reset)));
        popMenu.addItem(new PopMenuItem(R.drawable.ic_menu_star, getString(R.string.dlg_support)));

        //进度对话框
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage(getString(R.string.progress));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        ivCamera.setOnClickListener(v -> showCameraAlert());

        gvCatelog.setOnItemClickListener((parent, view, position, id) -> {
            final Game game = steps.get(position);
            // A custom step needs its image in the external images directory; if that file is
            // gone, an error dialog appears and no game starts.
            if (game.isCustom() && !new File(getExternalFilesDir("images"), game.getImgName()).exists()) {
                DialogUtils.showMsgDialog(this, getString(R.string.tip), getString(R.string.error0));
                return;
            }
            int i = game.getDifficult();
            // The dialog receives the step's stored difficulty. Each choice starts GameActivity
            // with the same step and a selectDifficult code: easy 1, normal 2, hard 3, crazy 4,
            // rest 10.
            new AlertDifficult(this, i, new AlertDifficult.IDifficultListener() {
                @Override
                public void normal() {
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    intent.putExtra("step", game);
                    intent.putExtra("selectDifficult", 2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }

                @Override
                public void hard() {
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    intent.putExtra("step", game);
                    intent.putExtra("selectDifficult", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }

                @Override
                public void easy() {
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    intent.putExtra("step", game);
                    intent.putExtra("selectDifficult", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }

                @Override
                public void crazy() {
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    intent.putExtra("step", game);
                    intent.putExtra("selectDifficult", 4);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }

                @Override
                public void rest() {
                    Intent intent = new Intent(MainActivity.this, GameActivity.class);
                    intent.putExtra("step", game);
                    intent.putExtra("selectDifficult", 10);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }
            }).show();
        });
        gvCatelog.setOnItemLongClickListener((parent, view, position, id) -> {
            Game game1 = steps.get(position);
            if (game1.isCustom()) {
                // Custom steps get three choices: remove the step entirely, clear its difficulty,
                // or cancel (which does nothing).
                DialogUtils.showThreeConfirmDialog(this, getString(R.string.tip), getString(R.string.option_tip), getString(R.string.remove), getString(R.string.clear), getString(R.string.cancel), new DialogUtils.IThreeButtonClick() {
                    @Override
                    public void firstButton() {
                        //彻底删除步骤
                        XmlUtils.removeCustomStep(game1, new File(getFilesDir(), "index.xml"));
                        // The step is removed from index.xml first, then from the in-memory list
                        // by position, and then its image and thumbnail files are deleted before
                        // the grid is redrawn.
                        steps.remove(position);

                        File imgFile = new File(getExternalFilesDir("images"), game1.getImgName());
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }

                        File thumbFile = new File(getExternalFilesDir("images"), game1.getThumbImgName());
                        if (thumbFile.exists()) {
                            thumbFile.delete();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void secondButton() {
                        //将步骤难度归零
                        game1.setDifficult(0);
                        XmlUtils.updateStep(game1, new File(getFilesDir(), "index.xml"));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void thirdButton() {

                    }
                });
            } else {
                // Built-in steps cannot be deleted; confirming only resets their difficulty to 0
                // in index.xml.
                DialogUtils.showConfirmDialog(this, getString(R.string.tip), getString(R.string.remove_inner), new DialogUtils.IButtonClick() {
                    @Override
                    public void doOKButton() {
                        //将步骤难度归零
                        game1.setDifficult(0);
                        XmlUtils.updateStep(game1, new File(getFilesDir(), "index.xml"));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doCancelButton() {

                    }
                });
            }
            // Returning true consumes the long press, so the item click listener does not also
            // open the difficulty dialog.
            return true;
        });

        adapter = new MyAdapter();
        gvCatelog.setAdapter(adapter);

        new GDTBanner(this);
    }

    /**
     * Registers the four sound files with the shared SoundLibrary once, when the activity is
     * created.
     */
    private void initSound() {
        List<String> names = new ArrayList<>();
        names.add("win.wav");
        names.add("level.mp3");
        names.add("d0.wav");
        names.add("d1.wav");
        SoundLibrary.getInstance().init(names, this, null);
    }

    private void showCameraAlert() {
        // The dialog is shown before its window receives the custom layout, and the buttons are
        // then looked up in that window. Each button dismisses the dialog before starting its
        // picker.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        window.setContentView(R.layout.camera_alert);
        Button btnPic = window.findViewById(R.id.btn_pic);
        Button btnCamera = window.findViewById(R.id.btn_camera);
        btnPic.setOnClickListener(v -> {
            alertDialog.dismiss();
            takePhotoFromAlbum();
        });
        btnCamera.setOnClickListener(v -> {
            alertDialog.dismiss();
            takePhotoFromCamera();
        });
    }

    /**
     * Runs on a worker thread. If index.xml is missing, resetData recreates it and posts the
     * defaults first; the list parsed here is posted afterwards and replaces them.
     */
    private void initData() {
        File xmlFile = new File(getFilesDir(), "index.xml");
        if (!xmlFile.exists()) {
            resetData();
        }
        handler.obtainMessage(UPDATE_DATA, XmlUtils.getAllStep(xmlFile)).sendToTarget();
    }

    /**
     * 初始化数据
     */
    final void resetData() {
        //清空图片目录
        File dir = getExternalFilesDir("images");
        // resetData can run on either thread. It deletes every file in the images directory,
        // including custom photos and tmp.jpg, and index.xml, then writes 24 non-custom steps with
        // difficulty 0.
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
        //清空index.xml文件
        new File(getFilesDir(), "index.xml").delete();

        //生成初始数据
        List<Game> defaultSteps = new ArrayList<>();
        for (int i = 0; i < imgCount; i++) {
            // Arguments follow the same order as in GenImgThread: image name, thumbnail name,
            // difficulty 0, and false for a built-in step.
            Game game = new Game("p" + i + ".jpg", "sp" + i + ".jpg", 0, false);
            defaultSteps.add(game);
        }
        XmlUtils.init(defaultSteps, new File(getFilesDir(), "index.xml"));
        handler.obtainMessage(UPDATE_DATA, defaultSteps).sendToTarget();
    }

    File cameraImageFile;
    File cropImageFile;
    
    /**
     * 初始化临时文件
     */
    private void initTmpImageFile() {
        // Both files are created lazily and reused on every pick, so each new photo or crop
        // overwrites the previous one in the external cache directory.
        if (cameraImageFile == null) {
            cameraImageFile = new File(getExternalCacheDir(), "/photo.jpg");
        }
        if (cropImageFile == null) {
            cropImageFile = new File(getExternalCacheDir(), "/crop_photo.jpg");
        }
    }

    /**
     * 拍照及裁剪图片使用的Uri，7.0以上拍照通过FileProvider提供
     */
    private Uri cameraImageUri;
    private Uri cropImageUri;

    /**
     * 从摄像机获取图片
     */
    private void takePhotoFromCamera() {
        initTmpImageFile();
        //7.0以上使用FileProvider处理图片
        if (Build.VERSION.SDK_INT >= 24) {
            cameraImageUri = FileProvider.getUriForFile(this, Constants.FILE_CONTENT_FILEPROVIDER, cameraImageFile);
        } else {
            cameraImageUri = Uri.fromFile(cameraImageFile);
        }
        PhotoUtils.takePicture(this, cameraImageUri, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册获取图片
     */
    private void takePhotoFromAlbum() {
        initTmpImageFile();
        PhotoUtils.openPic(this, REQUEST_CODE_ALBUM);
    }

    public static final int REQUEST_CODE_CAMERA = 0x0100;
    public static final int REQUEST_CODE_CROP = 0x0101;
    public static final int REQUEST_CODE_ALBUM = 0x0102;

    /**
     * @param requestCode 启动时传递的请求码
     * @param resultCode  返回的结果码
     * @param data        上一个Activity传递回来的附加数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "" + requestCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                cropImageUri = Uri.fromFile(cropImageFile);
                // The camera photo is cropped to a 1:1 ratio of at most 800x800 into
                // cropImageFile; UCrop reports back with UCrop.REQUEST_CROP.
                UCrop.of(cameraImageUri, cropImageUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(800, 800)
                        .start(this);
                break;
            case REQUEST_CODE_ALBUM://从相册返回的数据
                if (data == null) {
                    return;
                }
                Uri tmpImg = data.getData();
                //tmpImg是外部管理的图片文件，需要缓存到外部空间以供更新使用
                Uri tmpImg2 = Uri.fromFile(new File(getExternalFilesDir("images"), "tmp.jpg"));
                copyFile(tmpImg, tmpImg2);
                cropImageUri = Uri.fromFile(cropImageFile);
                UCrop.of(tmpImg2, cropImageUri)
                        .withAspectRatio(1, 1)//裁剪一定比例的图
                        .withMaxResultSize(800, 800)//最大范围
                        .start(this);
                break;
            // UCrop.start uses UCrop.REQUEST_CROP as its request code, so that code and
            // REQUEST_CODE_CROP share this branch, which decodes the file behind cropImageUri.
            case UCrop.REQUEST_CROP:
            case REQUEST_CODE_CROP://裁剪完成后返回的数据
                Bitmap croppedBitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                // If the crop cannot be decoded, no progress dialog is shown and no step is
                // created.
                if (croppedBitmap != null) {
                    handler.sendEmptyMessage(CREATE_IMG_START);
                    new Thread(new GenImgThread(croppedBitmap)).start();
                }
                break;
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. If either stream opens as null, nothing is
     * copied. An IOException is only printed, and the caller goes on to crop whatever tmp.jpg
     * holds.
     */
    private void copyFile(Uri src, Uri dst) {
        try (InputStream in = getContentResolver().openInputStream(src);
             OutputStream out = getContentResolver().openOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            if (in != null && out != null) {
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its own thread, started from onActivityResult with the decoded crop, so disk and XML
     * work stay off the UI thread.
     */
    class GenImgThread implements Runnable {
        Bitmap bigBitmap;

        GenImgThread(Bitmap bmp) {
            this.bigBitmap = bmp;
        }

        @Override
        public void run() {
            // The name is the current time in milliseconds plus ".jpg", so each crop gets a new
            // file. The thumbnail takes the same name with an "s_" prefix, which MyAdapter
            // rebuilds from getImgName.
            File imgFile = new File(getExternalFilesDir("images"), System.currentTimeMillis() + ".jpg");
            // The full image is copied byte for byte from cropImageFile; the bitmap is used only
            // to make the thumbnail.
            FileUtils.copy(cropImageFile, imgFile);
            // extractThumbnail scales and centre-crops the bitmap to exactly 200x200, and
            // bigBitmap now refers to that thumbnail.
            bigBitmap = ThumbnailUtils.extractThumbnail(bigBitmap, 200, 200);
            //200,200缩略图
            File smallFile = new File(getExternalFilesDir("images"), "s_" + imgFile.getName());
            ImageUtils.saveBitmap(bigBitmap, smallFile);

            Game newStep = new Game(imgFile.getName(), smallFile.getName(), 0, true);
            // The step is written to index.xml before it is posted, so a later reload in onResume
            // also contains it.
            XmlUtils.insertNewStep(newStep, new File(getFilesDir(), "index.xml"));
            //回收bitmap
            if (bigBitmap != null && !bigBitmap.isRecycled()) {
                bigBitmap.recycle();
            }
            // The new step, the adapter refresh and dialog dismissal reach the UI thread via the
            // handler.
            handler.obtainMessage(CREATE_IMG_END, newStep).sendToTarget();
        }
    }

    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA:
                    // UPDATE_DATA with a list replaces steps outright; with a null payload (from
                    // onResume or the reset dialog) it only redraws.
                    if (msg.obj != null) {
                        steps = (List<Game>) msg.obj;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case CREATE_IMG_START:
                    // Checking isShowing keeps a second crop from showing the dialog twice; the
                    // same check at the end avoids dismissing a dialog that is not shown.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case CREATE_IMG_END:
                    //更新到UI中，从开头插入
                    steps.add(0, (Game) msg.obj);
                    adapter.notifyDataSetChanged();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
            return true;
        }
    }

    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public Object getItem(int position) {
            return steps.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // getView runs on the UI thread, the same thread the handler uses to change steps, so
            // the list cannot change during a bind.
            Game item = steps.get(i);
            MainActivity.ViewHolder vh;
            // Item views are recycled; the ViewHolder stored in the tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                vh = new MainActivity.ViewHolder();
                convertView = inflater.inflate(R.layout.gv_item, parent, false);
                vh.ivStep = convertView.findViewById(R.id.iv_logo);
                vh.llStar = convertView.findViewById(R.id.ll_star);
                convertView.setTag(vh);
            } else {
                vh = (MainActivity.ViewHolder) convertView.getTag();
            }
            if (item.isCustom()) {
                //相当于SD卡目录
                File f = new File(getExternalFilesDir("images"), "s_" + item.getImgName());
                Glide.with(MainActivity.this)
                        .load(f)
                        .into(vh.ivStep);
            } else {
                Glide.with(MainActivity.this)
                        .load(Uri.parse("file:///android_asset/" + item.getThumbImgName()))// 加载assets中的图片
                        .placeholder(R.drawable.ic_loading)// 占位图-加载时的图片
                        .into(vh.ivStep);
            }
            int star = item.getDifficult();
            // A recycled view still holds the previous item's stars, so the row is emptied before
            // refilling.
            vh.llStar.removeAllViews();
            // Filled stars equal the difficulty and gray stars fill the row up to 4, each 16dp
            // square. For example, difficulty 3 gives 3 gold and 1 gray, and 0 gives 4 gray. Above
            // 4, only gold stars are added.
            for (int j = 0; j < star; j++) {
                ImageView iv = new ImageView(MainActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new LinearLayout.LayoutParams(ImageUtils.dip2px(MainActivity.this, 16), ImageUtils.dip2px(MainActivity.this, 16)));
                iv.setImageResource(R.drawable.ic_star);
                vh.llStar.addView(iv);
            }
            for (int j = 0; j < 4 - star; j++) {
                ImageView iv = new ImageView(MainActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new LinearLayout.LayoutParams(ImageUtils.dip2px(MainActivity.this, 16), ImageUtils.dip2px(MainActivity.this, 16)));
                iv.setImageResource(R.drawable.ic_star_gray);
                vh.llStar.addView(iv);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView ivStep;
        LinearLayout llStar;
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long mPressedTime = 0;

    //再按一次退出
    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();
        // For example, presses 800 ms apart exit the app, while presses 1500 ms apart just show
        // the toast again and restart the window.
        if ((mNowTime - mPressedTime) > 1000) {//比较两次按键时间差
            Toast.makeText(this, getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {//退出程序
            finish();
            // After finish, System.exit ends the whole process, not only this activity.
            System.exit(0);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
