/*
 * Shares a fixed web page or an image to WeChat. An image can come from a URL, a file path or a
 * Bitmap; the first two decode a Bitmap and pass it to shareImage. shareImage shrinks the image to
 * a 150x150 thumbnail, maps the scene code and sends through an IWXAPI it creates and registers
 * for the given app id. shareWebpage uses the shared MyApplication.wxApi instead. Both paths turn
 * their thumbnail into JPEG bytes with bitmapToThumb and tag the request with buildTransaction.
 */
package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WxShareHelper {

    /**
     * type goes straight into req.scene with no mapping, so callers must pass a
     * SendMessageToWX.Req scene constant, unlike the 0/1 codes that shareImage takes.
     */
    public static void shareWebpage(int type) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://shop.example/v2/feature/demo";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "拿上这张卡，大牌宠物用品6元可抵128元起";
        msg.description = "养宠活动";

        Bitmap thumb = BitmapFactory.decodeResource(MyApplication.appContext.getResources(), R.drawable.share_thumb);
        msg.thumbData = bitmapToThumb(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;

        MyApplication.wxApi.sendReq(req);
    }


    /**
     * Connects and reads on the calling thread, which throws on the Android main thread. That
     * exception, a bad URL or a failure after a null decode is only printed, and nothing is
     * shared.
     */
    public static void shareImageFromUrl(Context context, String appId, String imagePath, int type) {
        try {
            URL url = new URL(imagePath);
            InputStream in = url.openStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            shareImage(context, appId, bmp, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImageFromFile(Context context, String appId, String imagePath, int type) {
        // decodeFile returns null for a missing or undecodable file; then nothing is shared.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp != null) shareImage(context, appId, bmp, type);
    }


    /**
     * 分享图片
     *
     * @param type    0 WXSceneSession 1 WXSceneTimeline
     */
    public static void shareImage(Context context, String appId, Bitmap bmp, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);

        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        //压缩图片
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The scaled copy is taken before this recycle, because a recycled bitmap can no longer be
        // scaled; after this line bmp is unusable for the caller too.
        bmp.recycle();
        msg.thumbData = bitmapToThumb(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        // 0 maps to a chat, 1 to the timeline, and any other value to favourites.
        switch (type) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        api.sendReq(req);
    }


    // 裁剪为左上角的正方形并压缩为 JPEG 字节
    public static byte[] bitmapToThumb(Bitmap bitmap) {
        Bitmap newBitmap = null;
        int cropWidth;
        int cropHeight;
        // The square's side is the shorter edge: a 300x200 bitmap gives a 200x200 crop from its
        // top-left corner. It is drawn unscaled, because the source and destination rectangles
        // match.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            cropWidth = bitmap.getWidth();
            cropHeight = bitmap.getWidth();
        } else {
            cropWidth = bitmap.getHeight();
            cropHeight = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel and the new bitmap starts black, so transparent parts of
        // the source come out black in the JPEG.
        newBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);

        while (true) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, cropWidth, cropHeight), new Rect(0, 0, cropWidth, cropHeight), null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality. The cropped copy is recycled once its bytes are
            // written, while the caller's bitmap is left untouched.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            newBitmap.recycle();
            byte[] result = baos.toByteArray();
            try {
                baos.close();
                return result;
            } catch (Exception e) {
                cropWidth = bitmap.getHeight();
                cropHeight = bitmap.getHeight();
            }
        }
    }

    /**
     * Appends the current time in milliseconds to the type, e.g. webpage followed by the time; a
     * null type yields the milliseconds alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
