/*
 * Lists the browser keystores a manager can be built for; the Mozilla entry is deprecated.
 */
package com.tordafen.browser.keystore;

public enum BrowserKeyStore {

    INTERNET_EXPLORER_KEYSTORE,
    @Deprecated
    MOZILLA_KEYSTORE,
    CHROME_KEYSTORE,


    OPERA_KEYSTORE,

    SAFARI_KEYSTORE,
}
