package com.anythink.core.api;

/** Stand-in for the TopOn (AnyThink) ad info object: holds the unit id only. */
public class ATAdInfo {

    private final String unitId;

    public ATAdInfo(String unitId) {
        this.unitId = unitId;
    }
}
