package com.quanorix.listener;

/**
 * Result of the SDK's verification screen.
 */
public interface VerificationResultListener extends IsVerificationResultListener {
}
