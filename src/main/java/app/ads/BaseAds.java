/*
 * Empty base class extended by both InterstitialAds and NativeAds.
 */
package app.ads;

public class BaseAds {

}
