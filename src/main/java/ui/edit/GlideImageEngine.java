package ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.jalvatro.doghelper.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import d.c.a.b_2;
import d.c.a.p.g_2;
import d.c.a.p.k.c_2;
import d.c.a.p.k.j_2;

public class GlideImageEngine implements ImageEngine {

    public static GlideImageEngine instance;

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        b_2.e(context)
                .a(url)
                .a(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, final OnImageCompleteCallback completeCallback) {
        b_2.e(context)
                .b()
                .a(url)
                .b(new j_2<Bitmap>(imageView) {
                    @Override
                    public void b(@Nullable Drawable errorDrawable) {
                        super.b(errorDrawable);
                        // completeCallback is optional; every use checks it for null.
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                    }

                    @Override
                    public void c(@Nullable Drawable placeholder) {
                        super.c(placeholder);
                        if (completeCallback != null) {
                            completeCallback.onShowLoading();
                        }
                    }

                    @Override
                    public void a(@Nullable Bitmap resource) {
                        // Loading is hidden in both the errorDrawable override and here, so the
                        // indicator is cleared on either outcome.
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                        // A null resource leaves both views as they were; otherwise exactly one of
                        // the two views is shown, chosen by MediaUtils.isLongImg.
                        if (resource != null) {
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // longImageView has no @NonNull mark but is used for every non-null
                            // bitmap, so callers must pass one.
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // Scale 0 is below any allowed scale, so the view opens at its
                                // centre-crop minimum and is pushed to the top-left, showing a
                                // long image from its top.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0F, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }


    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        b_2.e(context)
                .b()
                .a(url)
                .b(new j_2<Bitmap>(imageView) {
                    // Same long-image handling as the overload above, without a loading callback.
                    @Override
                    public void a(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0F, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        b_2.e(context).f().a(url).a(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        b_2.e(context)
                .a(url)
                .a(200, 200)
                .b()
                .a(new g_2()
                        .e(R.drawable.picture_image_placeholder))
                .a(imageView);
    }


    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        b_2.e(context)
                .b()
                .a(url)
                .a(180, 180)
                .b()
                .a(0.5F)
                .a(new g_2().e(R.drawable.picture_image_placeholder))
                .b(new c_2(imageView) {
                    @Override
                    public void a(Bitmap resource) {
                        // The captured context supplies the resources for the drawable.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is in pixels, not dp: 8 px is about 2.7 dp on a 3x screen.
                        // Despite the variable name, this gives rounded corners, not a circle.
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


}
