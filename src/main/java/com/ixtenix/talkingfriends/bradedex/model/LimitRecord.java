/*
 * Plain mutable holder; both public fields stay 0 until they are set.
 */
package com.ixtenix.talkingfriends.bradedex.model;

/**
 * One limit over a period: play time in seconds, or money in hundredths of a yuan.
 */
public class LimitRecord {

    public int periodDay;
    public int limit;
}
