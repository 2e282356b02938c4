/*
 * Tracks which of a fixed list of in-app products the user owns and starts purchases of the rest
 * through an IabHelper. The constructor stores the product ids and labels and starts billing
 * setup; only if setup succeeds does it query the inventory. The inventory listener and the
 * purchase-finished listener both mark products owned through setMode, which sets the matching
 * slot of OwnedSKUs. getMode and purchaseRemain read that array, and the save and load methods
 * copy it to and from SharedPreferences or an Intent under keys built from prefCode plus the slot
 * index.
 */
package xBasic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

import xDialog.DListSelector;

import xInapppurchase.IabHelper;
import xInapppurchase.IabResult;
import xInapppurchase.Inventory;
import xInapppurchase.Purchase;

public class InAppPurchase {
    /**
     * Nothing here sets this flag, but it is OR'ed into every getMode answer and is the default
     * for any ownership flag missing when loading.
     */
    public boolean FullMode = false;
    /**
     * Key prefix: slot i is stored as prefCode followed by i, so the first SKU uses
     * "ComfyAppMode0".
     */
    public static final String prefCode = "ComfyAppMode";
    Activity activity;
    protected String[] SKUs;
    protected String[] SKUsLabel;
    /**
     * SKU of the purchase in flight; the already-owned branch uses it when the result carries no
     * Purchase.
     */
    protected String OrderedSku = "";
    /**
     * Sent with each purchase and compared with returned payloads; when empty,
     * verifyDeveloperPayload accepts everything.
     */
    protected String payLoadStr = "";
    /**
     * Parallel to SKUs, so index i is true once SKUs[i] is known owned; it stays null when SKUs is
     * null.
     */
    protected boolean[] OwnedSKUs;
    public final static String LOG = "InAppPurchase";
    /**
     * Passed to launchPurchaseFlow so the helper can recognise its own result in
     * handleActivityResult.
     */
    public final static int RC_PURCHASE = 10001;
    IabHelper mHelper;
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // releaseHelper nulls mHelper, so a callback that arrives after disposal does nothing.
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            // Only SKUs in this list are checked; a purchase is marked owned only if its payload
            // passes verifyDeveloperPayload.
            for (int i=0; i<SKUs.length;i++)
            {
                Purchase p = inventory.getPurchase(SKUs[i]);
                if (p != null && verifyDeveloperPayload(p))
                    setMode(SKUs[i]);
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            if (mHelper == null) return;
            // Any failure other than code 7 shows an error and marks nothing; for code 7 the SKU
            // comes from the Purchase if present, else from OrderedSku.
            if (result.isFailure()) {
                // response 7: the item is already owned
                if (result.getResponse() != 7) {
                    alert("Error purchasing: " + result);
                    return;
                }
                else if (purchase == null)
                {
                    setMode(OrderedSku);
                    OrderedSku = "";
                }
                else
                {
                    setMode(purchase.getSku());
                }
            }
            // Both the success case and the code 7 case reach this check; with a null purchase it
            // passes only when payLoadStr is empty, otherwise the alert is shown.
            if (!verifyDeveloperPayload(purchase)) {
                alert("Error purchasing. Authenticity verification failed.");
            }
            else if (purchase != null)
                setMode(purchase.getSku());
        }
    };

    private void alert(String message) {
       BasicTools.alert(activity,message);
    }

    public
    InAppPurchase(Activity activity1, String key, String _payLoadStr, String[] _SKUs, String[] _SKUsLabel)
    {
        activity = activity1;
        payLoadStr = _payLoadStr;
        SKUs = _SKUs;
        SKUsLabel = _SKUsLabel;
        // With null SKUs, OwnedSKUs stays null, and every method that loops over either array then
        // throws.
        if (SKUs != null)
            OwnedSKUs = new boolean[SKUs.length];

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(activity1, key);
        if (mHelper == null) return;


        mHelper.enableDebugLogging(false);

        // Setup finishes asynchronously, so ownership flags fill in only after the inventory query
        // calls back.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    alert("Problem setting up in-app billing: " + result);
                    return;
                }
                if (mHelper == null) return; // Have we been disposed of in the meantime? If so, quit.

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);

            }
        });
    }

    /**
     * Collects the SKUs that getMode reports as not owned. With two or more, it shows their labels
     * in a DListSelector and buys the picked one on dismiss. With exactly one, it buys that one
     * directly. With none, it passes "", which the overload ignores. SKUsLabel must be at least as
     * long as SKUs.
     */
    public void purchaseService()
    {
        String str = "";
        ArrayList<String> SKUsList = new ArrayList<>();
        ArrayList<String> SKUsLabelList = new ArrayList<>();
        for (int i=0;i<SKUs.length;i++)
        {
            if (!getMode(this,SKUs[i])) {
                SKUsList.add(SKUs[i]);
                SKUsLabelList.add(SKUsLabel[i]);
            }
        }
        if (SKUsList.size()>1) {
            DListSelector myDialog =new DListSelector(activity,"Services",0,false);
            myDialog.listAdapter = new AACustom(activity, R.layout.table_1, null, SKUsLabelList);
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!((DListSelector)myDialog).result) return;
                    // selectedItem indexes SKUsList directly because the labels were added to
                    // SKUsLabelList in the same order.
                    String str= SKUsList.get(myDialog.selectedItem);
                    purchaseService(str);
                }
            });
            myDialog.show();
            return;
        }
        if (SKUsList.size()==1)
            str = SKUsList.get(0).toString();
        purchaseService(str);
    }

    public void purchaseService(String str)
    { boolean flag = (!str.isEmpty())&(mHelper != null);
        if (flag) {
            // launch the gas purchase UI flow.
            // We will be notified of completion via mPurchaseFinishedListener

            try {
                // Set before the launch so the code 7 branch can fall back to it.
                OrderedSku = str;
                mHelper.launchPurchaseFlow(activity, str, RC_PURCHASE,
                        mPurchaseFinishedListener, payLoadStr);
            } catch (Exception  e) {
            }
        }
    }

    /**
     * Returns FullMode OR the flag of the first SKUs entry equal to SKU. A null instance gives
     * false, and an unknown SKU gives FullMode.
     */
    public static
    boolean getMode(InAppPurchase inAppPurchase,String SKU)
    {
        boolean flag=false;
        if (inAppPurchase != null) {
            flag = inAppPurchase.FullMode;
            for (int i = 0; i < inAppPurchase.SKUs.length; i++) {
                if (SKU.contentEquals(inAppPurchase.SKUs[i])) {
                    flag = flag | inAppPurchase.OwnedSKUs[i];
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * True if any slot is not yet owned. False for a null instance or when every slot is owned;
     * FullMode is not consulted.
     */
    public static
    boolean purchaseRemain(InAppPurchase inAppPurchase)
    {
        boolean flag = false;
        if (inAppPurchase != null) {
            for (int i = 0; i < inAppPurchase.OwnedSKUs.length; i++) {
                if (!inAppPurchase.OwnedSKUs[i])
                    return true;
            }
        }
        return flag;
    }

    /**
     * An empty payLoadStr accepts even a null purchase; otherwise the purchase's payload must
     * match it exactly.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload;
        if (payLoadStr.isEmpty()) return true;
        if (p != null) {
            payload = p.getDeveloperPayload();
            return payload.contentEquals(payLoadStr);
        }
        return false;
    }

    /**
     * Marks the first matching slot; a SKU not in the list changes nothing.
     */
    public void setMode(String SKU)
    {
        for (int i=0;i<SKUs.length;i++)
        {
            if (SKU.contentEquals(SKUs[i]))
            {
                OwnedSKUs[i]=true;
                break;
            }
        }
    }

    public void onDestroy() {
        releaseHelper();
    }

    /**
     * Disposes at most once; later calls, and callbacks that check mHelper, see null.
     */
    public
    void releaseHelper()
    {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Keys are index-based, so the SKU order must be the same when saving and loading; absent keys
     * fall back to FullMode.
     */
    public
    void loadSettings(SharedPreferences prefs)
    {
        for (int i=0; i<OwnedSKUs.length;i++)
            OwnedSKUs[i] = prefs.getBoolean(prefCode+i, FullMode);
    }

    public
    void saveSettings(SharedPreferences prefs)
    {
        SharedPreferences.Editor edit = prefs.edit();
        for (int i=0; i<OwnedSKUs.length;i++)
            edit.putBoolean(prefCode+i, OwnedSKUs[i]);
        // commit writes synchronously and blocks the caller until the write is done.
        edit.commit();
    }

    public
    void saveToIntent(Intent intent)
    {
        // Uses the same prefCode plus index keys as the preferences, so loadFromIntent reads these
        // back.
        for (int i=0; i<OwnedSKUs.length;i++)
            intent.putExtra(prefCode+i, OwnedSKUs[i]);
    }

    public
    void loadFromIntent(Intent intent)
    {
        for (int i=0; i<OwnedSKUs.length;i++)
            OwnedSKUs[i] = intent.getBooleanExtra(prefCode + i, FullMode);
    }

    /**
     * Gives the result to the helper, which completes a matching purchase flow by calling
     * mPurchaseFinishedListener; nothing further is done either way.
     */
    public
    void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mHelper == null) return;
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

}
