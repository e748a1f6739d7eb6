/*
 * Callback passed to Band.authenticate, signalled through onAuthenticated.
 */
package com.dranetor.bands;

public interface BandListener {

    void onAuthenticated();

}
