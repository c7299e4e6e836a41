package com.evveza.adreader.bean;

/**
 * One book's share of a valid-reading report (element of BiReporter.reportValid's list). The first
 * commit builds no element; its fields come with the caller that fills the list.
 */
public class ValidDurationDetailBean {
}
