/*
 * Looks up in-app purchase product entries in a plist whose root is an array of dicts, stored at
 * store/productInfo.plist. getInstance lazily creates one shared instance holding the application
 * context, and each lookup parses the whole file again on every call. getIapInfoByPID reads the
 * file from app storage once isIapSynced() reports true, and from the bundled assets otherwise.
 * getIapIDByMiguId always reads the assets copy. Both scan the dicts in order, return the first
 * match, and turn a missing match or any exception into null.
 */
package wj.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class XmlUtils
{
    private static final String IAP_FILE_NAME = "productInfo.plist";
    private static final String IAP_FOLDER_PATH = "store";

    private static final String HUAWEI_IAP_SYNC_SERVER
            = "http://iap.example/huawei";

    /**
     * The instance is created without synchronization, and only the first caller's context is
     * used; context arguments on later calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static XmlUtils instance;
    private Context mContext;

    public static XmlUtils getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new XmlUtils(context);
        }
        return instance;
    }

    private XmlUtils(Context context)
    {
        // Keeping the application context rather than the caller's context stops the static
        // instance from pinning an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Fills only the id, name, description and price of the result, so purchased stays 0 and the
     * other two ids stay null. A null pID makes equals throw, which the outer catch turns into a
     * null result.
     */
    public IapInfo getIapInfoByPID(String pID)
    {
        try
        {
            PListXMLParser parser = new PListXMLParser();
            PListXMLHandler handler = new PListXMLHandler();
            parser.setHandler(handler);
            // Once sync is reported, the plist is read from the app's own storage rather than from
            // the packaged assets.
            if (WJIapSync.getInstance().isIapSynced())
            {
                try
                {
                    String filePath =
                            mContext.getFilesDir().getAbsolutePath()
                                    + File.separator + IAP_FOLDER_PATH
                                    + File.separator + IAP_FILE_NAME;
                    // Under a Unity host the same relative path is resolved against the external
                    // files directory instead of the internal one.
                    if (WJUtils.activityInterface.isUnity())
                    {
                        filePath = mContext.getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + IAP_FOLDER_PATH
                                + File.separator + IAP_FILE_NAME;
                    }
                    parser.parse(new FileInputStream(filePath));
                } catch (Exception e)
                {
                    // This inner failure is only logged, so execution goes on to read whatever the
                    // handler holds.
                    e.printStackTrace();
                    WJLog.LOGE("get iapFilePath failed...");
                }
            } else
            {
                InputStream inputStream = mContext.getAssets()
                        .open(IAP_FOLDER_PATH + File.separator + IAP_FILE_NAME);
                parser.parse(inputStream);
            }

            PListXMLHandler handler2 = (PListXMLHandler) parser.getHandler();
            // If the root is not an Array, the cast throws and the method returns null through the
            // outer catch.
            Array array = (Array) handler2.getPlist().getRootElement();
            IapInfo iapInfo = new IapInfo();
            for (int i = 0; i < array.size(); i++)
            {
                String productID = ((Dict) array.get(i))
                        .getConfiguration("productID").getValue();
                // Duplicate productID entries are never reached past the first one, because the
                // method returns on the first match.
                if (pID.equals(productID))
                {
                    String productDescription = ((Dict) array.get(i))
                            .getConfiguration("productDescription").getValue();
                    String productPrice = ((Dict) array.get(i))
                            .getConfiguration("productPrice").getValue();

                    //移除货币符号 ￥$
                    if (productPrice.startsWith("￥") ||
                            productPrice.startsWith("¥"))
                    {
                        // Strips one leading currency sign and surrounding spaces, so "￥ 6.00"
                        // becomes "6.00" and "$4.99" becomes "4.99". Other prefixes are kept as
                        // they are.
                        productPrice = productPrice.substring(1).trim();
                    } else if (productPrice.startsWith("$"))
                    {
                        productPrice = productPrice.substring(1).trim();
                    }


                    String productName = ((Dict) array.get(i))
                            .getConfiguration("productName").getValue();

                    iapInfo.setProductID(productID);
                    iapInfo.setProductName(productName);
                    iapInfo.setProductDescription(productDescription);
                    iapInfo.setProductPrice(productPrice);
                    return iapInfo;
                }
            }
        } catch (Exception e)
        {
            WJLog.LOGD("读取支付价格信息失败：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据咪咕的Id查找对应的商品Id
     */
    public String getIapIDByMiguId(String miguId)
    {
        try
        {
            PListXMLParser parser = new PListXMLParser();
            PListXMLHandler handler = new PListXMLHandler();
            parser.setHandler(handler);
            // Unlike getIapInfoByPID, this ignores the sync state and always reads the bundled
            // assets copy.
            InputStream inputStream = mContext.getAssets()
                    .open(IAP_FOLDER_PATH + File.separator + IAP_FILE_NAME);
            parser.parse(inputStream);

            PListXMLHandler handler2 = (PListXMLHandler) parser.getHandler();
            Array array = (Array) handler2.getPlist().getRootElement();

            for (int i = 0; i < array.size(); i++)
            {
                String productMiguID = ((Dict) array.get(i))
                        .getConfiguration("productMiguID").getValue();
                // The lookup runs against the "productMiguID" key and returns that dict's
                // "productID" value. A null miguId throws here and yields null through the catch.
                if (miguId.equals(productMiguID))
                {
                    return ((Dict) array.get(i))
                            .getConfiguration("productID").getValue();
                }
            }
        } catch (Exception e)
        {
            WJLog.LOGD("读取支付价格信息失败：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 有关支付的信息，用于属性辨别用于哪一个商品上
     */
    public static class IapInfo
    {
        private String productMiguId;
        private String productName;
        /**
         * Holds 0 unless a caller sets it, because neither lookup method assigns it.
         */
        private int purchased;
        private String productID;
        private String productDescription;
        private String productPrice;
        private String productTelecomUnId;

        public String getProductMiguId()
        {
            return productMiguId;
        }

        public void setProductMiguId(String productMiguId)
        {
            this.productMiguId = productMiguId;
        }

        public String getProductName()
        {
            return productName;
        }

        public void setProductName(String productName)
        {
            this.productName = productName;
        }

        public int getPurchased()
        {
            return purchased;
        }

        public void setPurchased(int purchased)
        {
            this.purchased = purchased;
        }

        public String getProductID()
        {
            return productID;
        }

        public void setProductID(String productID)
        {
            this.productID = productID;
        }

        public String getProductDescription()
        {
            return productDescription;
        }

        public void setProductDescription(String productDescription)
        {
            this.productDescription = productDescription;
        }

        public String getProductPrice()
        {
            return productPrice;
        }

        public void setProductPrice(String productPrice)
        {
            this.productPrice = productPrice;
        }

        @Override
        public String toString()
        {
            // Includes all seven fields, including the ones the lookups leave unset, which print
            // as null or 0.
            return "IapInfo{" +
                    "productName='" + productName + '\'' +
                    ", purchased=" + purchased +
                    ", productID='" + productID + '\'' +
                    ", productDescription='" + productDescription + '\'' +
                    ", productPrice='" + productPrice + '\'' +
                    ", productMiguId='" + productMiguId + '\'' +
                    ", productTelecomUnId='" + productTelecomUnId + '\'' +
                    '}';
        }

        public String getProductTelecomUnId()
        {
            return productTelecomUnId;
        }

        public void setProductTelecomUnId(String productTelecomUnId)
        {
            this.productTelecomUnId = productTelecomUnId;
        }
    }
}
