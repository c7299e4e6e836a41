package com.evveza.adreader.util;

/**
 * The reading preference's sex, stored by name (sex_type_name): "unknown", "girl", "boy".
 */
public enum Gender {
    UNKNOWN("unknown"),
    GIRL("girl"),
    BOY("boy");

    private final String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
