/*
 * Stand-in for the ad service's request (no registry here serves the ad SDK): an empty request
 * and the builder that makes it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
