/*
 * Store listener for the purchase flow: product details, buy preparation and completion, errors
 * with a state code and message, component listing, installation and activation-code entry.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.store.data.ProductDetailEntry;

public interface MarketPlaceListener extends StoreBaseListener {

    void onProductDetail(ProductDetailEntry detail);

    void OnBuyPrepareDone();

    void onShowError(Integer iErrorState, String strMessage);

    void onBuyDone();

    void onShowComponents(String strCode, Boolean hasBuyOption);

    void onInstallDone();

    void onEnterActivationCode();

    void onInstallRequired();
}
