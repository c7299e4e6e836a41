// Stands in for the Google Mobile Ads mediation adapter of Pangle
// (com.google.ads.mediation.pangle.PangleMediationAdapter); the app reads only its class name.
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter {
}
