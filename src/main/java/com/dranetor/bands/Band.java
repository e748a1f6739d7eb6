/*
 * Contract for a band: start authentication reporting to a listener, and disconnect.
 */
package com.dranetor.bands;

public interface Band {

    void authenticate(BandListener listener);
    void disconnect();
}
