package adsource;

/** An ad that says whether it is a native (self-rendered) ad; the pool gives those status 407. */
public interface AdSource {
    boolean isNativeAd();
}
