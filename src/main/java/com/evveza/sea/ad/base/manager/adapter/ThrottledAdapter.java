package com.evveza.sea.ad.base.manager.adapter;

/**
 * An adapter that asks every layer in turn without the frequency and dynamic filters: the pool
 * fills layer by layer until the last one.
 */
public class ThrottledAdapter extends AdAdapter {
}
