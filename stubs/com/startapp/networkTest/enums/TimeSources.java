// Stand-in for the network test SDK's time sources.
package com.startapp.networkTest.enums;

public enum TimeSources {
    GPS, NTP, Device
}
