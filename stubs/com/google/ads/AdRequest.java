// Stand-in for the ad SDK's ad request (com.google.ads): an empty request handed to AdView.loadAd.
package com.google.ads;

public class AdRequest {
}
