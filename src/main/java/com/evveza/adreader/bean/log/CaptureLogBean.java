package com.evveza.adreader.bean.log;

/**
 * One captured HTTP error (element of BiReporter.reportErrorLog's list). The first commit builds
 * no element; its fields come with the caller that fills the list.
 */
public class CaptureLogBean {
}
