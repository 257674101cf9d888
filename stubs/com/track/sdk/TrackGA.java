package com.track.sdk;

/**
 * Stand-in for the track SDK plug-in's page-analytics class. LoadClass loads it with the SDK; no
 * job here calls its members.
 */
public class TrackGA {
}
