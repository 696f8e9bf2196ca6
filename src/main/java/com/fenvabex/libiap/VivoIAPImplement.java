/*
 * Runs in-app purchases through the vivo union SDK, with a backend server that creates and checks
 * orders. getOrder posts the product code to the server, adds the returned order JSON to a saved
 * string set, and passes that order to pay, which starts the SDK payment. When the SDK reports
 * success, queryOrder asks the server for the order state before it reports success to the caller.
 * registerOrderResult queries every saved order again whenever the SDK reports an order result.
 * init starts the SDK and tracking, then downloads the product list and writes it out as a plist
 * file.
 */
package com.fenvabex.libiap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VivoIAPImplement {

    /**
     * Server endpoint that returns the delivery state of an order; used by queryOrder.
     */
    private static final String QUERY_ORDER_URL = "https://purchase.example/vivo_query";
    /**
     * Server endpoint that creates an order and returns the signed fields that pay needs.
     */
    private static final String PAY_URL = "https://purchase.example/vivo_order";
    /**
     * Device ID read by getDeviceId; when it is null, a fresh identifier is fetched on each call.
     */
    private static String sDeviceId;
    /**
     * Storage key for the set of saved order JSON strings that getOrder adds to and
     * registerOrderResult reads.
     */
    private static final String ORDER = "VIVO_IAP_ORDER";
    /**
     * Server endpoint that returns the product catalog in the "products" array.
     */
    private static String SYNC_URL = "https://purchase.example/get_product";
    /**
     * True when the Unity player class is on the classpath; this picks the directory that
     * updatePlistFile writes to.
     */
    private static boolean isUnity = false;

    static {
        try {
            // Only whether the class loads matters; loading it detects a Unity host app.
            Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = true;
        } catch (ClassNotFoundException e) {
            isUnity = false;
        }
    }

    /**
     * Vivo SDK 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // A null value stops init before the SDK, tracking or product sync starts.
        Object appID = MetaDataUtils.getValue("VIVO_IAP_APP_ID");
        if (appID == null) {
            LogUtils.D("WJUtils   init failed param is null");
            return;
        }
        String id = "";
        // The metadata value can come back as a string or an integer, so both are turned into the
        // ID text the SDK expects.
        if (appID instanceof String) {
            id = appID.toString();
        } else if (appID instanceof Integer) {
            id = Integer.toString((Integer) appID);
        }
        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setShowAssit(true);
        VivoUnionSDK.initSdk(context, id, false, vivoConfigInfo);
        // SDK 初始化
        FenvabexTracking.init(context);

        // Starts an asynchronous catalog download; init returns before the plist is written.
        syncProductInfo(context);
    }

    /**
     * 注册订单回调. 启动阶段用来检测漏单信息.
     *
     * @param callback : 订单结果回调接口
     */
    public void registerOrderResult(final PayCallback callback) {
        //将回调方法设置给sdk
        VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {
            @Override
            public void process(final OrderResultInfo info) {
                // Each entry is the order response saved by getOrder, with productCode added to
                // it.
                Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);
                if (orders.isEmpty()) {
                    LogUtils.D("orders is empty");
                } else {
                    for (String order : orders) {
                        try {
                            LogUtils.D("query order :" + order);
                            // An entry that fails to parse is logged and skipped; the loop goes on
                            // to the next order.
                            JSONObject json = new JSONObject(order);
                            final String orderNo = json.getString("order_no");
                            final String productCode = json.getString("productCode");
                            final JSONObject orderJson = json.getJSONObject("order");
                            final String orderAmount = orderJson.getString("orderAmount");
                            // Every saved order is queried with the same SDK result info, so one
                            // event can trigger several server queries and callbacks.
                            queryOrder(productCode, orderNo, orderAmount, info, callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Posts channel, device and package name to the catalog endpoint, and on a response with rt 0
     * turns the products into a plist file.
     */
    private void syncProductInfo(final Context context) {
        try {
            JSONObject sign = new JSONObject();
            sign.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            sign.put("device_id", DeviceUtils.getDeviceIdentifiers());
            sign.put("bundle_id", context.getPackageName());
            HttpRequest postRequest = new HttpRequest.ClientBuilder().addBodyParams(sign.toString()).build();
            HttpUtils.getInstance().post("syncProductInfo", SYNC_URL, postRequest
                    , new StringCallback() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    JSONObject o = new JSONObject(s);
                                    // An rt other than 0 means the server rejected the request;
                                    // the file is then left as it was.
                                    if (o.getInt("rt") == 0) {
                                        JSONArray products = o.getJSONArray("products");
                                        String xml = toPlistXml(products);
                                        if (!TextUtils.isEmpty(xml)) {
                                            updatePlistFile(context, xml);
                                        } else {
                                            LogUtils.W("sync product info failed. json to plist xml failed. ");
                                        }
                                    } else {
                                        LogUtils.W("sync product info failed. server callback error. ");
                                    }
                                } else {
                                    LogUtils.W("sync product info failed. callback is null. ");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                        }

                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the plist text into a "store" directory, creating the directory and file first if
     * needed.
     */
    private static void updatePlistFile(Context context, String xml) {
        try {
            // Unity apps use the external files directory. getExternalFilesDir can return null
            // when external storage is unavailable, which the NullPointerException handler below
            // logs as a failure.
            String picPath = isUnity ? context.getExternalFilesDir("store").getPath() : context.getFilesDir().getPath() + "/store";
            File plistFile = new File(picPath, "productInfo.plist");
            File pFile = plistFile.getParentFile();
            if (pFile != null) {
                if (pFile.exists() || pFile.mkdirs()) {
                    if (plistFile.exists() || plistFile.createNewFile()) {
                        // FileWriter truncates the file, so each sync replaces the previous
                        // catalog completely.
                        try (FileWriter plistWriter = new FileWriter(plistFile)) {
                            plistWriter.write(xml);
                            plistWriter.flush();
                        }
                    }
                }
            }
            LogUtils.W("sync product info success.");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        }
    }

    /**
     * Builds an Apple plist array with one dict per product and purchased fixed at 0. Names and
     * descriptions are XML-escaped, and an empty array still yields a valid empty plist.
     */
    private String toPlistXml(JSONArray products) throws JSONException {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                "<plist version=\"1.0\">\n"
                + "<array>\n");
        // A product missing any of the four keys throws JSONException, and the whole catalog
        // conversion is dropped.
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);

            String productName = product.getString("product_name");
            String productDescription = product.getString("description");
            String productCode = product.getString("product_code");
            int productPrice = product.getInt("price");

            xml
                    .append("\t<dict>\n")
                    .append("\t\t<key>productName</key>\n")
                    .append("\t\t<string>").append(TextUtils.htmlEncode(productName)).append("</string>\n")
                    .append("\t\t<key>purchased</key>\n")
                    .append("\t\t<integer>").append("0").append("</integer>\n")
                    .append("\t\t<key>productID</key>\n")
                    .append("\t\t<string>").append(productCode).append("</string>\n")
                    .append("\t\t<key>productDescription</key>\n")
                    .append("\t\t<string>").append(TextUtils.htmlEncode(productDescription)).append("</string>\n")
                    .append("\t\t<key>productPrice</key>\n")
                    .append("\t\t<string>");
            DecimalFormat moneyFormat = new DecimalFormat("0.00");
            // Prices arrive as integer hundredths; for example, 199 becomes 1.99 and is formatted
            // as "￥1.99", while 600 becomes "￥6.00".
            float price = productPrice / 100f;
            xml.append("￥").append(moneyFormat.format(price))
                    .append("</string>\n")
                    .append("\t</dict>\n");
        }
        xml.append("</array>\n" + "</plist>");
        return xml.toString();
    }

    /**
     * vivo 查询商品是否发送
     */
    private void queryOrder(final String productCode, final String orderId, final String orderAmount, final OrderResultInfo info, final PayCallback callback) {
        // Asks the server whether the order was delivered; only rt 0 with state 0 counts as
        // success.
        try {
            LogUtils.D("query order");
            JSONObject queryData = new JSONObject();
            queryData.put("device_id", getDeviceId());
            queryData.put("channel", AppInfoUtils.getFenvabexChannel());
            queryData.put("bundle_id", AppInfoUtils.getAppPackageName());
            queryData.put("product_code", productCode);
            queryData.put("order_no", orderId);
            // Quantity is always 1, the same as in getOrder.
            queryData.put("quantity", 1);
            HttpRequest queryRequest = new HttpRequest.ClientBuilder().addBodyParams(queryData.toString()).build();
            HttpUtils.getInstance().post("vivo_query", QUERY_ORDER_URL, queryRequest, new StringCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.D("query order success :" + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        int result = json.getInt("rt");
                        // For example, rt 0 with state 2 reports PAY_DATA_ERROR with "state = 2",
                        // while rt 5 reports "rt = 5".
                        if (result == 0) {
                            int state = json.getInt("state");
                            if (state == 0) {
                                callback.onPaySuccess(productCode, orderId);
                                // The SDK is told the order is complete only after the server
                                // confirms state 0.
                                VivoUnionSDK.sendCompleteOrderNotification(info);
                            } else {
                                callback.onPayError(IAPCode.PAY_DATA_ERROR, "state = " + state);
                            }
                        } else {
                            callback.onPayError(IAPCode.PAY_DATA_ERROR, "rt = " + result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable server reply is reported as a check error rather than a
                        // data error.
                        callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogUtils.E("query order failed :" + throwable.toString());
                    // A network failure also reports PAY_CHECK_ORDER_ERROR, with the throwable
                    // text as the message.
                    callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, throwable.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
        }
    }

    /**
     * Exceptions from the SDK login are only logged; the caller gets no result.
     */
    public void login(Activity activity) {
        try {
            VivoUnionSDK.login(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.E("login exception: " + e.toString());
        }
    }

    public void exit(Activity context, final IExitCallBack callBack) {
        // Maps the SDK's confirm to onExit and its cancel to onCancel.
        VivoUnionSDK.exit(context, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                callBack.onCancel();
            }

            @Override
            public void onExitConfirm() {
                callBack.onExit();
            }
        });
    }

    /**
     * VIVO SDK 支付
     *
     * @param context     上下文
     * @param orderString 订单信息
     */
    public void pay(final Activity context, String orderString, final String productCode, final PayCallback callback) {
        // Tracked before parsing, so the event is recorded even when the order string is invalid.
        FenvabexTracking.trackThirdPlatformPayEvent("enter_product_details_page");
        try {
            // Any missing key in the order string throws JSONException, which is reported as
            // PAY_PARAM_ERROR below.
            JSONObject json = new JSONObject(orderString);
            final String orderNo = json.getString("order_no");
            JSONObject orderJson = json.getJSONObject("order");
            final String appId = orderJson.getString("appId");
            final String productName = orderJson.getString("productName");
            final String productDesc = orderJson.getString("productDesc");
            final String orderAmount = orderJson.getString("orderAmount");
            final String notifyUrl = orderJson.getString("notifyUrl");
            final String vivoSignature = orderJson.getString("vivoSignature");


            // All payment fields are copied unchanged from the server's order response, including
            // the signature.
            final VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                    // 应用基本信息
                    .setAppId(appId)
                    // 商品信息
                    .setProductName(productName)
                    .setProductDesc(productDesc)
                    // 外部订单号
                    .setCpOrderNo(orderNo)
                    // 商品金额单位(分)
                    .setOrderAmount(orderAmount)
                    // 支付结果异步通知地址
                    .setNotifyUrl(notifyUrl)
                    .setExtUid("")
                    // 签名东东
                    .setVivoSignature(vivoSignature)
                    .build();
            VivoUnionSDK.payV2(context, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                    // The SDK result code is matched directly against the IAPCode values 0 to -3.
                    switch (resultCode) {
                        case IAPCode.PAY_SUCCESS:
                            // An SDK success is not trusted alone; the server query decides
                            // whether onPaySuccess fires.
                            queryOrder(productCode, orderNo, orderAmount, orderResultInfo, callback);
                            break;
                        case IAPCode.PAY_CANCLE:
                            callback.onPayCancle();
                            break;
                        case IAPCode.PAY_OTHER_ERROR:
                            callback.onPayError(resultCode, "其他错误 code = " + resultCode);
                            break;
                        case IAPCode.PAY_PARAM_ERROR:
                            callback.onPayError(resultCode, "参数错误 code = " + resultCode);
                            break;
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onPayError(IAPCode.PAY_PARAM_ERROR, e.toString());
        }
    }


    /**
     * 获取订单
     *
     * @param context     上下文
     * @param productCode 商品代码
     * @param callback    支付回调
     */

    public void getOrder(final Activity context, final String productCode, final PayCallback callback) {
        // Creates a server order for one unit of the product, then starts payment with the
        // response.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", getDeviceId());
            jsonObject.put("channel", AppInfoUtils.getFenvabexChannel());
            jsonObject.put("bundle_id", AppInfoUtils.getAppPackageName());
            jsonObject.put("product_code", productCode);
            jsonObject.put("quantity", 1);

            HttpRequest body = new HttpRequest.ClientBuilder().addBodyParams(jsonObject.toString()).build();
            HttpUtils.getInstance().post("vivo_pay", PAY_URL, body, new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // productCode is stored with the order because the server response does
                        // not include it, and registerOrderResult reads it from there.
                        json.put("productCode", productCode);
                        int rt = json.getInt("rt");
                        if (rt == 0) {

                            // Builds a new set before adding, so the stored set is not changed in
                            // place and the put saves a complete new set.
                            Set<String> orders = new HashSet<>(SPUtils.getInstance().getStringSet(ORDER));
                            orders.add(json.toString());
                            SPUtils.getInstance().put(ORDER, orders);

                            /** 页面跳转 */
                            pay(context, result, productCode, callback);
                        } else {
                            LogUtils.I("vivo pay error result code = " + rt);
                            // A non-zero rt means the server did not create an order; payment is
                            // not started.
                            callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, "error code :" + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.I("vivo pay" + e.toString());
                        callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
                    }

                }

                @Override
                public void onFailure(Throwable reason) {
                    LogUtils.E("vivo pay" + reason.toString());
                    callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, reason.toString());
                }


            });

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onPayError(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
        }
    }


    /**
     * 获取 Device ID
     *
     * @return Device ID
     */
    private static String getDeviceId() {
        // Returns the cached ID when one is set; otherwise it asks DeviceUtils on every call.
        return sDeviceId == null ? DeviceUtils.getDeviceIdentifiers() : sDeviceId;
    }

}
