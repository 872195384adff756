/*
 * Edits the signed-in user's nickname and avatar, and offers logout and account deletion. iconPath
 * is the shared state: initData fills it from the cached user, onActivityResult replaces it with a
 * newly cropped image, and the back handler compares it with the stored value. Picking an image
 * first goes through a storage permission request handled by ConfirmDialog, and the picker result
 * then comes back in onActivityResult. Saving a change posts code 1 with true on RxBus, while
 * logout and deletion post code 0 with false.
 */
package com.jalvatro.doghelper.ui.activity.edit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;
import com.jalvatro.doghelper.view.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.data.ApiRepository;
import app.data.UserCache;
import app.bus.RxBus;
import ui.edit.EditInfoListener;
import ui.edit.GlideImageEngine;
import app.feature.main.util.ConfirmDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class EditInfoActivity extends BaseActivity {

    public EditText nikeEdit;
    public CircleImageView iconView;
    public BackTitle backTitle;
    /**
     * Holds either the avatar currently stored on the user or the compressed path of a newly
     * picked image; it may be null or the text "null" when the user has no avatar.
     */
    public String iconPath;
    public TextView logoutText;

    public TextView destroyText;

    /**
     * Static entry point that lets code outside this class start the private picker on a given
     * instance.
     */
    public static void openPicker(EditInfoActivity editInfoActivity) {
        editInfoActivity.pickImage();
    }

    private void pickImage(){
        // Requests exactly one gallery image, with no camera, GIFs or rotation, cropped to a
        // square and output at 150x150, then compressed. The result comes back in onActivityResult
        // under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageEngine.getInstance())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(false)
                .isEnableCrop(true)
                .isCompress(true)
                .withAspectRatio(1,1)
                .cropImageWideHigh(150,150)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .isOpenClickSound(false)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void initListener() {

        iconView.setOnClickListener(v -> {
            final String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // Clicking the avatar only requests storage permission; the grant result is routed
            // back through onRequestPermissionsResult to ConfirmDialog.
            ConfirmDialog.getInstance().requestPermissions(EditInfoActivity.this, permissions, new EditInfoListener(this));
        });

        // Going back doubles as saving: the cached user object is edited and written back only if
        // something differs, and the screen closes in either case unless the nickname is blank.
        backTitle.setOnBackListener(() -> {
            User user = UserCache.getCurrentUser();
            // A nickname that is empty after trimming blocks leaving: the toast is shown and
            // finish is not called.
            if (!nikeEdit.getText().toString().trim().equals("")){
                boolean change = false;
                if (!nikeEdit.getText().toString().trim().equals(user.getNike())){
                    user.setNike(nikeEdit.getText().toString().trim());
                    change = true;
                }
                // The old avatar file is deleted before its path is replaced; deleteLocalFile
                // ignores a null path and any path with no existing file, such as a remote URL.
                if (iconPath!=null&&!iconPath.equals(user.getIconUrl())){

                    deleteLocalFile(user.getIconUrl());
                    user.setIconUrl(iconPath);
                    change = true;
                }
                if (change){
                    UserCache.setCurrentUser(user);
                    RxBus.getInstance().postCode(1,true);
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                }

                finish();
            }else{
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            }
        });

        // Logout only clears the local session and broadcasts it; unlike account deletion, it
        // makes no server call.
        logoutText.setOnClickListener(v -> {

            // A failed QQ logout is only logged. The local session is cleared either
            // way.
            try {
                MyApplication.tencent.logout(this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            UserCache.setCurrentUser(null);
            RxBus.getInstance().postCode(0,false);
            finish();
        });

        destroyText.setOnClickListener(v -> {

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("注销后，将删除您的个人信息、购买信息，账号无法继续使用。")

                    .setPositiveButton("已知风险，确认注销", (dialog, which) -> {

                        // The server request runs only after the user confirms. On success, the QQ
                        // session, cached user and history are all cleared before the screen
                        // closes. On failure, the user only sees a toast and stays signed in.
                        ApiRepository.logout(UserCache.getCurrentUser().getUserId())
                                .subscribe(element -> {
                                    try {
                                        MyApplication.tencent.logout(this);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    UserCache.setCurrentUser(null);
                                    UserCache.clearHistory();
                                    RxBus.getInstance().postCode(0,false);
                                    Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }, e -> Toast.makeText(this, "注销失败", Toast.LENGTH_SHORT).show());

                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                    })
                    .create();
            alertDialog.show();
        });

    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_editinfo);

        nikeEdit = view.findViewById(R.id.ae_nike);
        iconView = view.findViewById(R.id.ae_icon);
        backTitle = view.findViewById(R.id.ae_backtitle);
        logoutText = view.findViewById(R.id.ae_logout);
        destroyText = view.findViewById(R.id.ae_destroy);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests and cancelled picks; the list is read at index 0
        // because the picker is limited to one image.
        if (resultCode==RESULT_OK&&requestCode==PictureConfig.CHOOSE_REQUEST){
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // iconPath takes the compressed path even when the item reports no compression, but
            // the preview is only refreshed when it does.
            iconPath = list.get(0).getCompressPath();
            if(list.get(0).isCompressed()) {
                Glide.with(this).load(iconPath).into(iconView);
            }
            Log.e(TAG, "onActivityResult: "+list.get(0).getPath());
            Log.e(TAG, "onActivityResult: 选择出的图片为"+iconPath );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to ConfirmDialog, which matches it against the request made in
        // the avatar click listener.
        ConfirmDialog.getInstance().onRequestPermissionsResult(EditInfoActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void initData() {
        iconPath = UserCache.getCurrentUser().getIconUrl();
        // The literal text "null" is treated the same as a missing avatar, and both show the
        // default icon.
        if (iconPath==null||iconPath.equals("null")){
            iconView.setImageResource(R.mipmap.default_icon);
        }else{
            Glide.with(this).load(iconPath).into(iconView);
        }
        nikeEdit.setText(UserCache.getCurrentUser().getNike());
        backTitle.setTitle("编辑资料");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context,EditInfoActivity.class));
    }

    /**
     * Removes a previous avatar file from disk; a missing path or file is skipped silently.
     */
    private void deleteLocalFile(String path){
        if (path == null)
            return;
        File file = new File(path);

        if (file.exists()){
            file.delete();
        }
    }
}
