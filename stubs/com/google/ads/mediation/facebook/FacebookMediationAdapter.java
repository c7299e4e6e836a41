// Stands in for the Google Mobile Ads mediation adapter of Meta Audience Network
// (com.google.ads.mediation.facebook.FacebookMediationAdapter); the app reads only its class name.
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
}
