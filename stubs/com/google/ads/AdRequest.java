/*
 * Stand-in for the AdMob AdRequest (ad service, not served by any registry). It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
