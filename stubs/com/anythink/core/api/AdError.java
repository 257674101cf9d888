package com.anythink.core.api;

/** Stand-in for the TopOn (AnyThink) ad error: a code and a description. */
public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the TopOn code here, where the real SDK gives the mediated network's own code.
     */
    public String getPlatformCode() {
        return code;
    }

    public String getPlatformMSG() {
        return desc;
    }

    public String printStackTrace() {
        return "code=" + code + ", desc=" + desc;
    }

    @Override
    public String toString() {
        return printStackTrace();
    }
}
