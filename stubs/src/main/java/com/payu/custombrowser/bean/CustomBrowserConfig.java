// Stand-in for the payment browser's config: it keeps what the launcher sets, for the browser stand-in to read.
package com.payu.custombrowser.bean;

import android.view.View;

public class CustomBrowserConfig {
    public final String merchantKey;
    public final String transactionId;
    public boolean viewPortWideEnable, autoApprove, autoSelectOTP, disableBackButtonDialog, merchantSMSPermission;
    public int enableSurePay, merchantResponseTimeout, enableReviewOrder = -1, disableIntentSeamlessFailure = -1;
    public String postURL, payuPostData, packageNameForSpecificApp;
    public ReviewOrderBundle reviewOrderDefaultViewData;
    public View toolBarView;

    public CustomBrowserConfig(String merchantKey, String transactionId) {
        this.merchantKey = merchantKey;
        this.transactionId = transactionId;
    }

    public void setViewPortWideEnable(boolean value) { viewPortWideEnable = value; }

    public void setAutoApprove(boolean value) { autoApprove = value; }

    public void setAutoSelectOTP(boolean value) { autoSelectOTP = value; }

    public void setDisableBackButtonDialog(boolean value) { disableBackButtonDialog = value; }

    public void setMerchantSMSPermission(boolean value) { merchantSMSPermission = value; }

    public void setEnableSurePay(int value) { enableSurePay = value; }

    public void setMerchantResponseTimeout(int value) { merchantResponseTimeout = value; }

    public void setPostURL(String value) { postURL = value; }

    public void setEnableReviewOrder(int value) { enableReviewOrder = value; }

    public void setReviewOrderDefaultViewData(ReviewOrderBundle value) { reviewOrderDefaultViewData = value; }

    public void setToolBarView(View value) { toolBarView = value; }

    public void setPackageNameForSpecificApp(String value) { packageNameForSpecificApp = value; }

    public void setDisableIntentSeamlessFailure(int value) { disableIntentSeamlessFailure = value; }

    public void setPayuPostData(String value) { payuPostData = value; }
}
