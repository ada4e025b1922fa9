// Stand-in for TopOn's AdError: why a load failed.
package com.anythink.core.api;

public class AdError {
    private final String text;

    AdError(String code, String desc) { text = "code=" + code + ",desc=" + desc; }

    @Override
    public String toString() { return text; }
}
