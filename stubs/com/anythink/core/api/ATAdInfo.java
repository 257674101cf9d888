package com.anythink.core.api;

/** Stand-in for the TopOn (AnyThink) ad info object handed to the listeners; the app reads nothing from it. */
public class ATAdInfo {
}
