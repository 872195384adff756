/*
 * Runs one in-app payment at a time through WeChat Pay or Alipay. payWx and payAli record the
 * order in startOrder, then ask the server for a prepare result through ApiRepository. On "ok",
 * the signed data goes to the WeChat API or to Alipay's PayTask. Every outcome ends in finishPay,
 * including WeChat's later response via onWxResponse and a server check via queryPayResult.
 * finishPay resets isPaying, calls the stored PayCallback with -1 for success or a STATUS_ code,
 * and disposes pending subscriptions. The order and prepare fields are shared state on the
 * singleton and are overwritten by each new order.
 */
package app.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.data.bean.AliBean;
import com.jalvatro.doghelper.data.bean.WxBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.data.ApiRepository;
import app.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 支付辅助类
 *
 */
public class PayHelper {

    public static final String TAG = "PayHelper";

    /**
     * 支付回调结果码
     */
    public static final int STATUS_PREPARE_FAILED = 0;  // 预支付失败
    public static final int STATUS_PAY_FAILED = 1;       // 支付失败/异常
    public static final int STATUS_WX_OTHER = 2;          // 微信其他错误
    public static final int STATUS_WX_FAILED = 3;         // 微信支付失败
    public static final int STATUS_UNPAID = 4;            // 未支付
    public static final int STATUS_QUERY_ERROR = 5;       // 查询异常

    /**
     * Created lazily by getInstance. All order state below lives on this one object.
     */
    public static PayHelper instance;

    /**
     * Replaced by each startOrder and each queryPayResult call; finishPay reports to whichever
     * callback was set last.
     */
    public PayCallback callback;
    public String goodsId;
    public String goodsName;
    public String goodsDesc;
    public String price;
    public String extra;
    /**
     * Holds the decimal text of the int given to payWx or payAli (for example, 2 becomes "2"),
     * because the prepare and query calls take strings.
     */
    public String payType;

    /**
     * A successful prepare sets one of these fields and nulls the other, so queryPayResult can
     * tell which channel the last order used.
     */
    public WxBean.PrepareBean wxPrepare;
    public AliBean.PrepareBean aliPrepare;

    /**
     * Holds the prepare, Alipay and query subscriptions; finishPay clears it, which disposes them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only in startOrder and reset only in finishPay, so a second order is refused until the
     * first one reports a result.
     */
    public boolean isPaying = false;

    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 微信支付
     */
    public void payWx(String goodsId, String goodsName, String goodsDesc,
                      String price, String extra, int payType, PayCallback callback) {
        // When startOrder returns false because a payment is in progress, nothing is requested and
        // the new callback is never stored or called.
        if (startOrder(goodsId, goodsName, goodsDesc, price, extra, payType, callback)) prepareWx();
    }

    /**
     * 支付宝支付
     */
    public void payAli(Activity activity, String goodsId, String goodsName, String goodsDesc,
                       String price, String extra, int payType, PayCallback callback) {
        if (startOrder(goodsId, goodsName, goodsDesc, price, extra, payType, callback)) prepareAli(activity);
    }

    private boolean startOrder(String goodsId, String goodsName, String goodsDesc,
                               String price, String extra, int payType, PayCallback callback) {
        if (isPaying) {
            Log.e(TAG, "pay: isPaying...");
            return false;
        }
        isPaying = true;
        this.callback = callback;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.price = price;
        this.extra = extra;
        // Converts the int to text by concatenation, e.g. payType 1 is stored as "1".
        this.payType = payType + "";
        return true;
    }

    private void prepareWx() {
        Disposable d = ApiRepository.prepareWxPay(goodsId, goodsName, goodsDesc, price, extra, payType)
                .subscribe(prepare -> {
                    // Proceeds only on the exact result string "ok". Any other value, or a request
                    // error, ends the order with STATUS_PREPARE_FAILED.
                    if (prepare.getResult().equals("ok")) {
                        wxPrepare = prepare;
                        aliPrepare = null;
                        invokeWxPay();
                    } else {
                        finishPay(STATUS_PREPARE_FAILED);
                    }
                }, error -> {
                    Log.e(TAG, " :" + error.getMessage());
                    finishPay(STATUS_PREPARE_FAILED);
                });
        disposables.add(d);
    }

    /**
     * Copies the server-signed fields into a WeChat PayReq and sends it through the shared wxApi.
     * A true return only means the request went out; the order stays open until onWxResponse calls
     * finishPay.
     */
    private void invokeWxPay() {
        try {
            WxBean.PrepareBean.ContentBean info = wxPrepare.getContent();
            PayReq payReq = new PayReq();
            payReq.appId = info.getAppId();
            payReq.partnerId = info.getPartnerId();
            payReq.prepayId = info.getPrepayId();
            payReq.packageValue = info.getPackageX();
            payReq.nonceStr = info.getNonceStr();
            payReq.timeStamp = info.getTimeStamp();
            payReq.sign = info.getSign();
            boolean sent = MyApplication.wxApi.sendReq(payReq);
            Log.e(TAG, " dealPay:" + sent);
            if (!sent) finishPay(STATUS_PAY_FAILED);
        } catch (Exception e) {
            // Any exception while reading the prepare content or sending ends the order with
            // STATUS_PAY_FAILED.
            finishPay(STATUS_PAY_FAILED);
        }
    }

    private void prepareAli(Activity activity) {
        Disposable d = ApiRepository.prepareAliPay(goodsId, goodsName, goodsDesc, price, extra, payType)
                .subscribe(prepare -> {
                    // Follows the same "ok" rule as the WeChat path, but stores the Alipay prepare
                    // result and clears the WeChat one.
                    if (prepare.getResult().equals("ok")) {
                        aliPrepare = prepare;
                        wxPrepare = null;
                        invokeAliPay(activity);
                    } else {
                        finishPay(STATUS_PREPARE_FAILED);
                    }
                }, error -> {
                    Log.e(TAG, " :" + error.getMessage());
                    finishPay(STATUS_PREPARE_FAILED);
                });
        disposables.add(d);
    }

    private void invokeAliPay(Activity activity) {
        try {
            // payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and the
            // result is handled on the main thread.
            Disposable d = Observable.<Map<String, String>>create(e -> {
                        PayTask aliPay = new PayTask(activity);
                        Map<String, String> result = aliPay.payV2(aliPrepare.getContent().getOrderInfo(), true);
                        e.onNext(result);
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Map<String, String>>() {
                        @Override
                        public void accept(Map<String, String> result) {
                            if (result == null) return;
                            String resultStatus = "";
                            String memo = "";
                            // Scans the result map for resultStatus and result; a missing key
                            // leaves the matching value as an empty string.
                            for (String key : result.keySet()) {
                                if (TextUtils.equals(key, "resultStatus")) resultStatus = result.get(key);
                                else if (TextUtils.equals(key, "result")) memo = result.get(key);
                            }
                            // Treats only resultStatus "9000" as success and reports it as -1. Any
                            // other status, including an empty one, becomes STATUS_PAY_FAILED.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Log.e(TAG, " dealPayOfAli:" + memo);
                                notifyResult(PayHelper.this, -1);
                            } else {
                                Log.e(TAG, " resultStatus:" + resultStatus + "-" + memo);
                                notifyResult(PayHelper.this, STATUS_PAY_FAILED);
                            }
                        }
                    }, throwable -> {
                        Log.e(TAG, " throwable:" + throwable.getMessage());
                        finishPay(STATUS_PAY_FAILED);
                    });
            disposables.add(d);
        } catch (Exception e) {
            finishPay(STATUS_PAY_FAILED);
        }
    }

    /**
     * 处理微信返回结果
     */
    public void onWxResponse(BaseResp resp) {
        // A pay-type response with errCode 0 succeeds (-1), and a nonzero code gives
        // STATUS_WX_FAILED. A response of any other type gives STATUS_WX_OTHER, which also ends
        // the order.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                finishPay(-1);
            } else {
                finishPay(STATUS_WX_FAILED);
            }
        } else {
            finishPay(STATUS_WX_OTHER);
        }
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(PayCallback callback) {
        // Queries the order from the latest successful prepare, which finishPay does not clear,
        // using the goods fields from the last startOrder. With no prepared order it reports
        // STATUS_UNPAID at once.
        this.callback = callback;
        String orderId = null;
        if (wxPrepare != null) orderId = wxPrepare.getContent().getOrderid();
        else if (aliPrepare != null) orderId = aliPrepare.getContent().getOrderid();
        else {
            finishPay(STATUS_UNPAID);
            return;
        }

        Disposable d = ApiRepository.checkPayOrder(goodsId, goodsName, goodsDesc, orderId).subscribe(res -> {
            try {
                // Succeeds only when the JSON field isPaySuccess reads "1". A missing field or
                // non-object response throws and maps to STATUS_QUERY_ERROR, while a failed
                // request maps to STATUS_UNPAID.
                if (res.getAsJsonObject().get("isPaySuccess").getAsString().equals("1")) {
                    finishPay(-1);
                } else {
                    finishPay(STATUS_UNPAID);
                }
            } catch (Exception e) {
                finishPay(STATUS_QUERY_ERROR);
            }
        }, error -> finishPay(STATUS_UNPAID));
        disposables.add(d);
    }

    private void clearDisposables() {
        disposables.clear();
    }

    /**
     * Acts as the single exit for every outcome: -1 calls onSuccess, and any other value is passed
     * to onFailure. isPaying is cleared before the callback runs, and subscriptions are disposed
     * after it.
     */
    private void finishPay(int status) {
        isPaying = false;
        if (status == -1) callback.onSuccess();
        else callback.onFailure(status);
        clearDisposables();
    }

    /**
     * 通知支付结果（-1 为成功，其余为失败码）
     */
    public static void notifyResult(PayHelper helper, int status) {
        helper.finishPay(status);
    }

    /**
     * 支付回调接口
     */
    public interface PayCallback {
        void onSuccess();
        /**
         * Receives one of the STATUS_ constants, never -1.
         */
        void onFailure(int status);
    }
}
