/*
 * Stand-in for com.facebook.ads.AdChoicesView of the Facebook Audience Network SDK. The app only
 * declares a field of this type, so the stand-in is an empty class.
 */
package com.facebook.ads;

public class AdChoicesView {
}
