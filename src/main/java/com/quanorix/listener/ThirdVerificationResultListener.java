package com.quanorix.listener;

/**
 * Result of reporting a verification made outside the SDK (a channel's own).
 */
public interface ThirdVerificationResultListener extends IsVerificationResultListener {
}
