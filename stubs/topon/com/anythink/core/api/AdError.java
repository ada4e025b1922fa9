// Stand-in for TopOn's (Anythink) AdError: why a load or a show failed.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "code=" + code + ",desc=" + desc;
    }
}
